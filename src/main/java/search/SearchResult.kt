package search

/** A station found by the search, reported by its id when clicked. */
data class SearchResult(
    val id: String,
    val name: String,
    val description: String,
)
