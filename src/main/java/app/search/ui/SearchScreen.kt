/*
 * Runs a Compose place search inside a fragment. searchScreen packs the field id, location kind
 * and starting address into the arguments, and the fragment builds SearchViewModel from them and
 * shared services. The Compose tree reads the view model's state and sends every UI event to
 * onEvent. Typing runs a cancellable search over stations and autocomplete, and a tap resolves the
 * place in a second cancellable job. The resolved place, or null on close, goes out through
 * closes, and the fragment turns it into a fragment result and navigates back.
 */
package app.search.ui

import android.os.Bundle
import app.flow.asEventFlow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.favorites.FavoritesRepositoryFactory
import app.favorites.FavoritesSource
import app.places.PlaceRepositoryApi
import app.places2.PlacesProvider
import app.places3.AutocompleteSource
import app.places3.PlaceSearchRepository
import app.places3.StationSearchRepository
import app.places3.StationsSource
import app.api2.ServiceContainer
import app.resources2.ResourceIds
import api.product.mapping.LocationKind
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import map.bounds.GeoPoint
import navigation.MapHost
import places.MapSegment
import placemodel.PlaceDetails
import preferences.SharedPreferencesProvider
import product.GetSelectedProductAction
import product.SelectedProduct
import result.Result2
import search.PlaceSuggestion
import search.SearchResult
import search.SearchStateContent
import text.UiText
import theme.AppTheme

/** The place search of the field [id] (destination `CompositionContext`) for a [kind] of location, opened with its [address] typed; the pick is the fragment result [id]. */
fun searchScreen(id: String, kind: LocationKind? = null, address: String? = null): Fragment =
    SearchFragment().apply { arguments = bundleOf(FIELD to id, KIND to kind, ADDRESS to address) }

/**
 * Argument keys written by searchScreen and read by the fragment. The FIELD value also becomes the
 * fragment result's key.
 */
private const val FIELD = "field"
private const val KIND = "kind"
private const val ADDRESS = "address"

class SearchFragment : Fragment() {
    /**
     * viewModels keeps one view model for the fragment across configuration changes, so this
     * initializer runs once. It calls requireArguments, which throws unless the fragment was given
     * arguments, as searchScreen does.
     */
    internal val viewModel: SearchViewModel by viewModels {
        viewModelFactory {
            initializer {
                val places = PlacesProvider.instance.getPlacesService()
                // The product confirmed in ride creation, if any, biases the places and gives the stations.
                val product = SelectedProduct.current
                SearchViewModel(
                    PlaceSearchRepository(places, product),
                    StationSearchRepository(product, ServiceContainer.get().stationsApi),
                    product,
                    places,
                    FavoritesRepositoryFactory().createFavoritesRepository(SharedPreferencesProvider.instance.getSharedPreferences()),
                    requireArguments().getSerializable(KIND) as LocationKind?,
                    requireArguments().getString(ADDRESS),
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle rather than the
            // fragment's, so it is rebuilt when the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val state by viewModel.state.collectAsState()
                    // remember keeps one host across recompositions. It is handed to SearchContent
                    // together with the view model's notifications.
                    val snackbarHostState = remember { SnackbarHostState() }
                    Scaffold(
                        topBar = { SearchTopBarContent(state, viewModel::onEvent) },
                        snackbarHost = { SnackbarHost(snackbarHostState) },
                    ) {
                        SearchContent(state, snackbarHostState, viewModel.notifications, viewModel::onEvent)
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and resumes afterwards, so the result is set and the
            // back navigation happens only while the fragment is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.closes.collect { place ->
                    place?.let {
                        // The result is keyed by the field id, and the !! throws if the arguments
                        // lack it. The bundle carries the raw place fields and also a
                        // ResolvedRideSetting built from the same details. A null place, from
                        // Close, sends no result but still navigates back.
                        setFragmentResult(requireArguments().getString(FIELD)!!, bundleOf("place_id" to it.id, "name" to it.name,
                            "address" to it.formattedAddress, "latitude" to it.latitude, "longitude" to it.longitude,
                            "search-fragment-location" to MapSegment.ResolvedRideSetting(GeoPoint(it.latitude, it.longitude), it.name,
                                it.route, it.streetNumber, it.postalCode, it.locality, it.administrativeArea, it.country)))
                    }
                    (activity as? MapHost)?.mapHost?.navigateBack()
                }
            }
        }
    }
}

/** Typed text gives place and station suggestions; no text gives the favorites. A picked place or station is handed on. */
class SearchViewModel(
    private val autocomplete: AutocompleteSource,
    private val stations: StationsSource,
    private val product: GetSelectedProductAction,
    private val places: PlaceRepositoryApi,
    private val favorites: FavoritesSource,
    /** The location searched (a ride's departure or arrival), which every state carries for the title. */
    private val kind: LocationKind? = null,
    /** The address the searched field holds, typed as the search opens. */
    address: String? = null,
) : ViewModel() {
    /**
     * The screen starts in the ready state, with the favorites as read at construction.
     */
    private val mutableState = MutableStateFlow<SearchStateContent>(ready())
    val state: StateFlow<SearchStateContent> = mutableState
    /**
     * One buffered slot lets failed() call tryEmit from non-suspending code. When the slot is
     * full, tryEmit returns false and that message is lost.
     */
    val notifications = MutableSharedFlow<UiText>(extraBufferCapacity = 1)

    /** The screen closes with the picked place, or with none (back); kept until the screen takes it (a pick answered while the app was left). */
    private val closeEvents = MutableSharedFlow<PlaceDetails?>(extraBufferCapacity = 1)
    val closes = closeEvents.asEventFlow(viewModelScope)
    /**
     * The running search. Each new query cancels it, so a slow earlier result cannot overwrite a
     * newer one.
     */
    private var search: Job? = null
    /** The pick waiting on its place; a later tap replaces it, so the screen closes once, with the last place tapped. */
    private var picking: Job? = null

    init {
        // A starting address runs a search at once, so the screen opens on its suggestions. A
        // blank address resets to the ready state inside query.
        address?.let(::query)
    }

    /**
     * Every other SearchItem falls to else and does nothing. After a favorite is saved or removed,
     * the current text is queried again so the shown state is rebuilt with the changed favorites.
     */
    fun onEvent(item: SearchItem) {
        when (item) {
            is SearchItem.Query -> query(item.text)
            // Empty text cancels any search and returns to the ready state.
            SearchItem.Clear -> query("")
            is SearchItem.PlaceClick -> pick(item.place.location)
            is SearchItem.FavoritePlace -> pick(item.id)
            is SearchItem.StationClick -> pickStation(item.stationId)
            is SearchItem.SaveFavorite -> favorites.add(item.favorite).also { query(mutableState.value.text) }
            is SearchItem.PlaceRemove -> favorites.remove(item.placeId).also { query(mutableState.value.text) }
            is SearchItem.FavoritePlaceAction -> favorites.remove(item.id).also { query(mutableState.value.text) }
            SearchItem.Close -> closeEvents.tryEmit(null)
            else -> Unit
        }
    }

    /**
     * Favorites are read synchronously on each call, so the ready list is as fresh as the last
     * call.
     */
    private fun ready() = SearchStateContent.ReadyState(
        favorites.getFavorites().map { PlaceSuggestion(it.placeId, it.name, it.subtitle, isFavorite = true) },
        locationKind = kind,
    )

    private fun query(text: String) {
        // The cancel comes before the blank check, so clearing the text also stops a search that
        // is still in flight.
        search?.cancel()
        if (text.isBlank()) {
            mutableState.value = ready()
            return
        }
        // Loading is shown with the text before any request is made.
        mutableState.value = SearchStateContent.Loading(text, kind)
        search = viewModelScope.launch {
            // Favorite ids are read when the search runs. A suggestion is marked favorite when its
            // location is among them.
            val favoriteIds = favorites.getFavorites().map { it.placeId }.toSet()
            // Stations are loaded first and in sequence with the autocomplete call. Any result
            // other than Success becomes an empty list and shows no message. Stations get the
            // trimmed text and autocomplete gets the raw text: for " Ber ", stations see "Ber".
            val stationResults = (stations.loadStations(text.trim()) as? StationsSource.Result.Success)?.stations.orEmpty()
                .map { SearchResult(it.station.id, it.station.name.orEmpty(), it.station.description.orEmpty()) }
            // One assignment replaces the whole state, so stations and places appear together.
            mutableState.value = when (val result = autocomplete.searchPlaces(text)) {
                is AutocompleteSource.Result.Success -> SearchStateContent.State(
                    result.places.map { it.copy(isFavorite = it.location in favoriteIds) },
                    stationResults,
                    SearchStateContent.State.Kind.General,
                    text,
                    kind,
                    isSelectable = true,
                )
                // An autocomplete failure discards the station results already loaded and shows
                // empty lists under the kept text.
                AutocompleteSource.Result.ConnectivityFailure -> failed(text, ResourceIds.connectivityError)
                AutocompleteSource.Result.UnknownFailure -> failed(text, ResourceIds.genericError)
            }
        }
    }

    private fun failed(text: String, message: Int): SearchStateContent {
        // The message goes out before the empty, still selectable state is returned, so the
        // snackbar and the empty lists show together.
        notifications.tryEmit(UiText.fromResource(message))
        return SearchStateContent.State(emptyList(), emptyList(), SearchStateContent.State.Kind.General, text, kind, isSelectable = true)
    }

    /** A suggested station is one of the picked product's fixed stations: it is handed on as a place at its position. */
    private fun pickStation(id: String) {
        // A new tap cancels the pending one, which matches the note on picking.
        picking?.cancel()
        picking = viewModelScope.launch {
            // The station is looked up in the first value of the selected product. If that value
            // is not a Success or no fixed station has the id, the job ends without closing and
            // without a message.
            val station = (product().first() as? Result2.Success)?.data?.fixedStations?.find { it.id == id } ?: return@launch
            closeEvents.emit(with(station) {
                // The address joins only the non-null street, number and city with spaces. For
                // street "Main", number null and city "Town" it gives "Main Town". The other
                // missing fields become empty strings.
                PlaceDetails(id, lat, lng, locationName, listOfNotNull(streetName, streetNumber, city).joinToString(" "), streetName.orEmpty(),
                    streetNumber.orEmpty(), postalCode.orEmpty(), city.orEmpty(), county.orEmpty(), country.orEmpty())
            })
        }
    }

    private fun pick(placeId: String) {
        picking?.cancel()
        picking = viewModelScope.launch {
            // A successful lookup closes the screen with the details. A failed lookup shows the
            // generic error and the screen stays open.
            runCatching { places.placeDetails(placeId).await() }
                .onSuccess { closeEvents.emit(it) }
                .onFailure { notifications.emit(UiText.fromResource(ResourceIds.genericError)) }
        }
    }
}
