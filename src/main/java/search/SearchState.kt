/*
 * Models the ready state's content as one immutable snapshot: the typed search, the suggestion
 * lists split by kind, the offered shortcuts and the saved addresses. Suggestion and Shortcut are
 * sealed, so a when over them must cover every subclass declared here.
 */
package search

import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import map.bounds.GeoPoint
import places.MapSegment

/** The search's ready state as its other version holds it (ready.state.readyStateContent): suggestions and shortcuts. */
object SearchState {
    data class SearchStateContent(
        val search: String,
        val defaultCityLatLng: GeoPoint?,
        val searchNotEmpty: Boolean,
        val currentDestinationSuggestions: List<Suggestion.CurrentDestinationSuggestion>,
        val routeDestinations: List<Suggestion.RouteDestination>,
        val currentRouteSuggestions: List<Suggestion.CurrentRouteSuggestion>,
        val currentHomeSuggestions: List<Suggestion.HomeSuggestion>,
        val shortcuts: Set<Shortcut>,
        val defaultAddresses: SavedAddresses,
        val shiftList: Boolean,
    ) {
        /**
         * Every suggestion exposes a title. Only CurrentDestinationSuggestion is keyed by an id;
         * the other three carry a resolved ride setting and location details instead.
         */
        sealed class Suggestion {
            abstract val title: String

            data class CurrentDestinationSuggestion(val id: String, override val title: String, val description: String) : Suggestion()
            data class RouteDestination(
                override val title: String, val locationDetails: String, val destinationLatLng: MapSegment.ResolvedRideSetting,
            ) : Suggestion()
            data class CurrentRouteSuggestion(
                override val title: String, val locationDetails: String, val destinationLatLng: MapSegment.ResolvedRideSetting,
            ) : Suggestion()
            data class HomeSuggestion(
                override val title: String, val locationDetails: String, val destinationLatLng: MapSegment.ResolvedRideSetting,
            ) : Suggestion()
        }

        /**
         * The shortcuts are plain classes, not objects or data classes, so two instances of the
         * same kind are unequal and a Set<Shortcut> can hold that kind twice.
         */
        sealed class Shortcut {
            class YourPrivateRide : Shortcut()
            class YourFamilyRide : Shortcut()
            class PickYourSeat : Shortcut()
            class Connect : Shortcut()
        }
    }
}
