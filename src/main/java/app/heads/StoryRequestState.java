package app.heads;

/** The stories feed's request state, shared by the feed, its host and the story fetch. */
public class StoryRequestState {
    /** The next fetch replaces the feed instead of adding a page. */
    public static boolean forceRefresh;
    /** The next fetch is the first of a new search. */
    public static boolean newSearch;
    /** The search shown in the search-not-found row, "" without a search. */
    public static String searchQuery = "";
    /** The search last requested as a new story. */
    public static String lastRequestedQuery = "";
    /** The key of the next page to fetch, "" for the first. */
    public static String fetchKey = "";
    /** The search text sent with the fetch. */
    public static String fetchExtra = "";
}
