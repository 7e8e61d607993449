/*
 * Factory passed to lazy in ContentSuggestionView: each call builds a new
 * ContentSuggestionViewModel over a repository backed by DataSourceProvider's data source.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import datasource.DataSourceProvider
import repository.ContentSuggestionRepository
import viewmodel.ContentSuggestionViewModel

internal object ViewModelInitializer : () -> ContentSuggestionViewModel {

    override fun invoke(): ContentSuggestionViewModel {
        val contentSuggestionRepository = ContentSuggestionRepository(DataSourceProvider.provideDataSource())
        return ContentSuggestionViewModel(contentSuggestionRepository)
    }

}
