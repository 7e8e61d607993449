package repository

import suggest.SuggestionSource

/** Where the content suggestions come from: the data source it is given. */
class ContentSuggestionRepository(dataSource: SuggestionSource) : SuggestionSource by dataSource
