package app.search.ui

import purchases.pointAppAt
import purchases.until
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.destination.CompositionContext
import app.favorites.FavoritesRepositoryFactory
import backend.PassengerBackendStandIn
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import keystore.AndroidKeyStoreStandIn
import navigation.MapHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import search.SearchStateContent

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openSearch(): Pair<MainActivity, SearchFragment> {
        val preferences = pointAppAt(backend)
        FavoritesRepositoryFactory().createFavoritesRepository(preferences)
            .add(AddressFavorite("Home", "City Hall", "Market Street 5, Springfield", "city-hall"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The start's first screen comes first; the search opens over it.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) }
        (activity as MapHost).mapHost.navigate(CompositionContext("destination"))
        return activity to until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? SearchFragment }
    }

    @Test
    fun typedTextGivesPlacesOfThePlacesServerAndAPickIsHandedOnWithItsPosition() {
        val (activity, screen) = openSearch()
        var picked: Bundle? = null
        screen.parentFragmentManager.setFragmentResultListener("destination", activity) { _, result -> picked = result }

        compose.onNode(hasSetTextAction()).performTextInput("museum")
        until { compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("Harbour Museum").performClick()

        val place = until { picked }
        assertEquals("harbour-museum", place.getString("place_id"))
        assertEquals(52.5109, place.getDouble("latitude"), 1e-9)
    }

    @Test
    fun noTextShowsTheFavoritesAndLocalitiesAreNoSuggestions() {
        val (_, screen) = openSearch()
        compose.onNodeWithText("Home").assertExists()

        compose.onNode(hasSetTextAction()).performTextInput("Springfield")
        val results = until { screen.viewModel.state.value as? SearchStateContent.State }
        // Every place of the stand-in lies in Springfield; the town itself (a locality) is left out.
        assertEquals(listOf("Central Station", "City Hall", "Harbour Museum"), results.places.map { it.title })
        assertEquals(listOf(false, true, false), results.places.map { it.isFavorite })

        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNodeWithText("Home").assertExists()
        assertEquals(0, compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().size)
    }
}
