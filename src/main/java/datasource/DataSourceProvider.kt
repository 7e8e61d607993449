/*
 * Returns the single ContentSuggestionWebSource object as the SuggestionSource.
 */
package datasource

import suggest.SuggestionSource

object DataSourceProvider {

    fun provideDataSource(): SuggestionSource = ContentSuggestionWebSource
}
