package search

/** What the search list shows: place suggestions and stations for one kind of search. */
class SearchStateContent {
    data class State(
        val places: List<PlaceSuggestion>,
        val stations: List<SearchResult>,
        val kind: Kind,
    ) {
        /** Only General searches let the user save or remove favorites from the list. */
        enum class Kind { General }
    }
}
