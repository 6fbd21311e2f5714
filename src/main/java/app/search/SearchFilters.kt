package app.search

/** The sections the search's ready state can show, as the user picks them. */
object SearchFilters {
    enum class SearchFilterType { LastRides, Favorites, FixedStations, Products }
}
