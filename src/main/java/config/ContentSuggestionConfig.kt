package config

/** How the content suggestion strip asks for suggestions. */
object ContentSuggestionConfig {

    /** Items asked for per page. */
    const val visibleContentLimit = 10

    /** Milliseconds of no typing before the typed text is sent. */
    const val searchDebounceTime = 300L
}
