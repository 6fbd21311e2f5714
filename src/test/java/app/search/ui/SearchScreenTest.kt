/*
 * Runs the search screen inside a started app against the backend and the places server, typing
 * into its text field and reading its suggestions, favourites and fragment result. Each test opens
 * the screen through openSearch, which first saves one favourite so the empty field has something
 * to show, and waits with until for asynchronous results before acting. Two tests leave the app
 * while a place's details request is held, to check that a late answer is handed on after return
 * and that a failing one crashes nothing.
 */
package app.search.ui

import purchases.pointAppAt
import purchases.idleAWhile
import purchases.crashesDuring
import purchases.until
import purchases.startAt
import purchases.StartedAppTest
import androidx.fragment.app.FragmentActivity
import android.os.Bundle
import android.util.TypedValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.onChildren
import app.destination.CompositionContext
import app.favorites.FavoritesRepositoryFactory
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.SearchDrawables
import search.SearchStateContent

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest : StartedAppTest() {
    /** Opens the search over the start's first screen, signed in (the search asks the backend for stations). */
    private fun openSearch(): Pair<FragmentActivity, SearchFragment> {
        // Saved before the screen starts, with place id city-hall, so the empty field lists Home
        // and the City Hall suggestion comes back marked as a favourite.
        FavoritesRepositoryFactory().createFavoritesRepository(pointAppAt(backend))
            .add(AddressFavorite("Home", "City Hall", "Market Street 5, Springfield", "city-hall"))
        val screen = startAt<SearchFragment>(backend, "+491701234567", CompositionContext("destination"), started)
        return screen.requireActivity() to screen
    }

    @Test
    fun typedTextGivesPlacesOfThePlacesServerAndAPickIsHandedOnWithItsPosition() {
        val (activity, screen) = openSearch()
        var picked: Bundle? = null
        // The key matches the CompositionContext the screen was started with; tied to the
        // activity's lifecycle, the result is only delivered while it is at least started, so
        // picked stays null while the app is away.
        screen.parentFragmentManager.setFragmentResultListener("destination", activity) { _, result -> picked = result }

        compose.onNode(hasSetTextAction()).performTextInput("museum")
        until { compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().singleOrNull() }
        // Picked as the app is left, its details answered while away: the pick is handed on on return.
        val answer = java.util.concurrent.CountDownLatch(1).also { googleplaces.PlacesServerStandIn.held = it }
        compose.onNodeWithText("Harbour Museum").performClick()
        // The activity is paused and stopped, not destroyed, so the held answer arrives at a
        // stopped screen and the controller can bring it back.
        val away = started.single().pause().stop()
        answer.countDown()
        idleAWhile()
        away.start().resume()

        val place = until { picked }
        assertEquals("harbour-museum", place.getString("place_id"))
        assertEquals(52.5109, place.getDouble("latitude"), 1e-9)
    }

    @Test
    fun aPickLeftBeforeItsPlaceFailsEndsNothing() {
        openSearch()
        val pier = googleplaces.PlacesServerStandIn.Entry("old-pier", "Old Pier", "Pier 1, Springfield", 52.51, 13.39, listOf("tourist_attraction"))
        googleplaces.PlacesServerStandIn.PLACES += pier
        compose.onNode(hasSetTextAction()).performTextInput("pier")
        until { compose.onAllNodes(hasText("Old Pier")).fetchSemanticsNodes().singleOrNull() }
        // The server knows the place no more: its details fail, once the app (the search) was left.
        googleplaces.PlacesServerStandIn.PLACES -= pier
        val answer = java.util.concurrent.CountDownLatch(1).also { googleplaces.PlacesServerStandIn.held = it }
        compose.onNodeWithText("Old Pier").performClick()
        // Unlike the pick above, the activity is destroyed here, so the failing details answer
        // reaches a screen that no longer exists.
        started.removeLast().pause().stop().destroy()
        // crashesDuring returns the throwables raised in its block; an empty list means the failed
        // lookup ended nothing.
        assertEquals(emptyList<Throwable>(), crashesDuring { answer.countDown(); idleAWhile() })
    }

    @Test
    fun aSuggestionSavedAsFavoriteShowsWithoutText() {
        val (activity, _) = openSearch()
        // A saved place's favourite icon looks apart from an unsaved one's.
        val images = listOf(SearchDrawables.favoriteFilled, SearchDrawables.favoriteOutline).map { TypedValue().also { value -> activity.resources.getValue(it, value, true) }.string }
        assertNotEquals(images[0], images[1])
        compose.onNode(hasSetTextAction()).performTextInput("museum")
        // singleOrNull yields null for none or several matches, so until waits for exactly one
        // add-favourite icon.
        until { compose.onAllNodes(hasContentDescription("addFavorite")).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasContentDescription("addFavorite")).performClick()
        until { compose.onAllNodes(hasText("saveFavoriteTitle")).fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("save").performClick()
        compose.onNode(hasSetTextAction()).performTextClearance()
        // With the field empty again, the museum just saved shows among the favourites.
        until { compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().singleOrNull() }
    }

    @Test
    fun noTextShowsTheFavoritesAndLocalitiesAreNoSuggestions() {
        val (_, screen) = openSearch()
        compose.onNodeWithText("Home").assertExists()

        compose.onNode(hasSetTextAction()).performTextInput("Springfield")
        // The cast yields null while the state is of another kind, which keeps until polling.
        val results = until { screen.viewModel.state.value as? SearchStateContent.State }
        // Every place of the stand-in lies in Springfield; the town itself (a locality) is left out.
        assertEquals(listOf("Central Station", "City Hall", "Harbour Museum"), results.places.map { it.title })
        // Only City Hall matches the favourite saved in openSearch.
        assertEquals(listOf(false, true, false), results.places.map { it.isFavorite })

        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNodeWithText("Home").assertExists()
        assertEquals(0, compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().size)
    }

    @Test
    fun theClearButtonShowsTheFavoritesAgain() {
        openSearch()
        compose.onNode(hasSetTextAction()).performTextInput("museum")
        until { compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().singleOrNull() }
        // The cross at the field's end empties it, as deleting the text does: the favorites show, the places go.
        compose.onNode(hasSetTextAction(), useUnmergedTree = true).onChildren().filterToOne(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        until { runCatching { compose.onNodeWithText("Home").assertExists() }.getOrNull() }
        assertEquals(0, compose.onAllNodes(hasText("Harbour Museum")).fetchSemanticsNodes().size)
    }
}
