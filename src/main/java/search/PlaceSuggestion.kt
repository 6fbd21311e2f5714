package search

/** A place offered by the search; location is the place id a favorite is stored and removed under. */
data class PlaceSuggestion(
    val location: String,
    val title: String,
    val subtitle: String,
    val isFavorite: Boolean,
)
