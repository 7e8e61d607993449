package suggestionresponse

import app.content.ContentItem

/** One page of content suggestions and the token of the next page (null after the last). */
class ContentSuggestionResponse(val contents: List<ContentItem>, val nextKey: String?)
