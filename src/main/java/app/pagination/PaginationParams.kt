package app.pagination

/** One page of a list request: at most [limit] items after the first [offset]. Nulls ask for all. */
data class PaginationParams(val limit: Int? = null, val offset: Int? = null)
