package search

import api.product.mapping.LocationKind

/**
 * What the search screen shows for one search (of a departure, an arrival, or a saved address):
 * the typed text, and the favorites (no text yet), the wait for results, or the results.
 */
sealed class SearchStateContent {
    abstract val text: String
    abstract val locationKind: LocationKind?
    open val isSelectable: Boolean get() = false

    /** Typing moves focus to the field; the ready state (no text) lets it go. */
    fun isSearchActive(): Boolean = this !is ReadyState

    /** No text typed: the user's favorites. */
    data class ReadyState(
        val favorites: List<PlaceSuggestion>,
        override val text: String = "",
        override val locationKind: LocationKind? = null,
    ) : SearchStateContent()

    data class Loading(
        override val text: String,
        override val locationKind: LocationKind? = null,
    ) : SearchStateContent()

    /** The suggestions for the typed text: places and stations. */
    data class State(
        val places: List<PlaceSuggestion>,
        val stations: List<SearchResult>,
        val kind: Kind,
        override val text: String = "",
        override val locationKind: LocationKind? = null,
        override val isSelectable: Boolean = false,
    ) : SearchStateContent() {
        /** Only General searches let the user save or remove favorites from the list. */
        enum class Kind { General }
    }

    /**
     * The ready state in sections (ready.state.ReadyStateContent): one per toggle, in the toggles' order; the
     * optional heading when [showSections].
     */
    data class Content(
        val toggles: List<Toggle>,
        val lastRides: List<Item> = emptyList(),
        val favorites: List<Item> = emptyList(),
        val fixedStations: List<Item> = emptyList(),
        val products: List<Item> = emptyList(),
        val showSections: Boolean = false,
        val title: String = "",
        val subtitle: String = "",
    ) {
        sealed class Item {
            abstract val id: String
            abstract val title: String
            abstract val subtitle: String

            data class LastRide(override val id: String, override val title: String, override val subtitle: String) : Item()
            data class FavoritePlace(override val id: String, override val title: String, override val subtitle: String) : Item()
            data class FixedStation(override val id: String, override val title: String, override val subtitle: String) : Item()
            data class PointOfInterest(override val id: String, override val title: String, override val subtitle: String) : Item()
        }

        sealed class Toggle {
            abstract val visible: Boolean

            data class LastRides(override val visible: Boolean) : Toggle()
            data class Favorites(override val visible: Boolean) : Toggle()
            data class FixedStations(override val visible: Boolean) : Toggle()
            data class Products(override val visible: Boolean) : Toggle()
        }
    }

    /** A search for one of the saved addresses (no screen starts one yet). */
    interface Saved {
        val type: Type

        enum class Type { Home, Work, General }
    }
}
