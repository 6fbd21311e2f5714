/*
 * Holds fixed composable lambdas used as previews. One renders the ready-state search content with
 * hard-coded sample suggestions and shortcuts, and the other renders the ready-state icon with its
 * localized description. Each lambda delegates to a nested object's render function, so the sample
 * lists are rebuilt inside composition every time it renders.
 */
package ready.state

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Icon
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import map.bounds.GeoPoint
import places.MapSegment
import search.SearchDrawables
import search.SearchIcons
import search.SearchState.SearchStateContent
import kotlin.collections.listOf
import kotlin.collections.setOf

public object ComposableSingletons {
    /**
     * Declared as a val on an object, so every caller shares one lambda instance.
     */
    public val iconTextPreview: @Composable () -> Unit =  {
        IconTextPreview.render()
    }
    public val readyStatePreview: @Composable () -> Unit =  {
        ReadyStatePreview.render()
    }

    public object ReadyStatePreview {
        @Composable
        public fun render() {
            // Both route destinations use GeoPoint(1.0, 2.0) and the address "Tokyo"; only title
            // differs, so "London" still points at the "Tokyo" address.
            val routeDestinations =
                listOf(
                    SearchStateContent.Suggestion.RouteDestination(
                        title = "Tokyo",
                        locationDetails = "Triskana bearita",
                        destinationLatLng = MapSegment.ResolvedRideSetting(
                            latLng = GeoPoint(1.0, 2.0),
                            address = "Tokyo",
                        ),
                    ),
                    SearchStateContent.Suggestion.RouteDestination(
                        title = "London",
                        locationDetails = "Triskana bearita",
                        destinationLatLng = MapSegment.ResolvedRideSetting(
                            latLng = GeoPoint(1.0, 2.0),
                            address = "Tokyo",
                        ),
                    )
                );
            // All three current-destination entries are equal, with the same id "3", title and
            // description, so the preview shows three identical rows of this kind.
            val currentDestinationSuggestions = listOf(
                SearchStateContent.Suggestion.CurrentDestinationSuggestion(
                    id = "3",
                    title = "Real place",
                    description = "Not really, honestly"
                ),
                SearchStateContent.Suggestion.CurrentDestinationSuggestion(
                    id = "3",
                    title = "Real place",
                    description = "Not really, honestly"
                ),
                SearchStateContent.Suggestion.CurrentDestinationSuggestion(
                    id = "3",
                    title = "Real place",
                    description = "Not really, honestly"
                )
            );
            // Two current-route suggestions, again sharing one coordinate and the "Tokyo" address
            // whatever their title.
            val currentRouteSuggestions = listOf(
                SearchStateContent.Suggestion.CurrentRouteSuggestion(
                    title = "Paris",
                    locationDetails = "Triskana bearita",
                    destinationLatLng = MapSegment.ResolvedRideSetting(
                        latLng = GeoPoint(1.0, 2.0),
                        address = "Tokyo",
                    ),
                ),
                SearchStateContent.Suggestion.CurrentRouteSuggestion(
                    title = "London",
                    locationDetails = "Triskana bearita",
                    destinationLatLng = MapSegment.ResolvedRideSetting(
                        latLng = GeoPoint(1.0, 2.0),
                        address = "Tokyo",
                    ),
                )
            )
            // Three home suggestions are passed below as currentHomeSuggestions. They differ only
            // by title.
            val homeSuggestions = listOf(
                SearchStateContent.Suggestion.HomeSuggestion(
                    title = "Berlin",
                    locationDetails = "Triskana bearita",
                    destinationLatLng = MapSegment.ResolvedRideSetting(
                        latLng = GeoPoint(1.0, 2.0),
                        address = "Tokyo",
                    ),
                ),
                SearchStateContent.Suggestion.HomeSuggestion(
                    title = "Mainz",
                    locationDetails = "Triskana bearita",
                    destinationLatLng = MapSegment.ResolvedRideSetting(
                        latLng = GeoPoint(1.0, 2.0),
                        address = "Tokyo",
                    ),
                ),
                SearchStateContent.Suggestion.HomeSuggestion(
                    title = "Frankfurt",
                    locationDetails = "Triskana bearita",
                    destinationLatLng = MapSegment.ResolvedRideSetting(
                        latLng = GeoPoint(1.0, 2.0),
                        address = "Tokyo",
                    ),
                )
            )


            // searchNotEmpty is set to true directly, even though search is the empty string.
            // defaultCityLatLng is null, every shortcut is a fresh instance, and the empty
            // searchListener ignores every event, so the preview never reacts to input.
            readyStateContent(
                ready = SearchStateContent(
                    search = "",
                    defaultCityLatLng = null,
                    searchNotEmpty = true,
                    currentDestinationSuggestions = currentDestinationSuggestions,
                    routeDestinations = routeDestinations,
                    currentRouteSuggestions = currentRouteSuggestions,
                    currentHomeSuggestions = homeSuggestions,
                    shortcuts = setOf(
                        SearchStateContent.Shortcut.YourPrivateRide(),
                        SearchStateContent.Shortcut.YourFamilyRide(),
                        SearchStateContent.Shortcut.PickYourSeat(),
                        SearchStateContent.Shortcut.Connect()
                    ),
                    defaultAddresses = SavedAddresses(),
                    shiftList = false
                ),
                searchListener = {},
            )
        }
    }

    /**
     * Renders only the icon. Both the drawable and its content description are resolved from
     * resources during composition.
     */
    public object IconTextPreview {
        @Composable
        public fun render() {
            Icon(
                painter = painterResource(SearchDrawables.readyStateIcon),
                contentDescription = stringResource(SearchIcons.readyStateIconDescription)
            )
        }
    }
}
