package app.search.ui

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import search.PlaceSuggestion
import search.SearchStateContent.Saved
import search.SearchStateContent.State.Kind

/** The events the search screen reports to its view model. */
sealed class SearchItem {
    data class PlaceClick(val place: PlaceSuggestion, val kind: Kind) : SearchItem()
    data class PlaceRemove(val placeId: String) : SearchItem()
    object ClearSearch : SearchItem()
    data class StationClick(val stationId: String, val kind: Kind) : SearchItem()
    data class SaveFavorite(val favorite: AddressFavorite) : SearchItem()
    object Dismiss : SearchItem()

    // The search field: typed text, clearing it, leaving the screen.
    data class Query(val text: String, val type: Saved.Type) : SearchItem()
    object Clear : SearchItem()
    data class ClearSaved(val type: Saved.Type) : SearchItem()
    object Close : SearchItem()

    // The ready state's rows, by id: a favorite, its action button, a last ride, a fixed station, a point of interest.
    data class FavoritePlace(val id: String) : SearchItem()
    data class FavoritePlaceAction(val id: String) : SearchItem()
    data class LastRide(val id: String) : SearchItem()
    data class FixedStation(val id: String) : SearchItem()
    data class PointOfInterest(val id: String) : SearchItem()

    // Settings menu: FirstOption closes the menu, the others pick a setting.
    object FirstOption : SearchItem()
    object SecondOption : SearchItem()
    object ThirdOption : SearchItem()
    object FourthOption : SearchItem()
}
