/*
 * Checks the search screen's favourites section from stored data to the picked result. Three
 * favourites are stored through the repository pointed at the test backend before the screen
 * starts, and a fragment result listener for "destination" is set before any click. Only two of
 * the three show until the collapsed label is clicked. The favourite then clicked is handed back
 * as a Bundle.
 */
package ready.state

import android.os.Bundle
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.CompositionContext
import app.favorites.FavoritesRepositoryFactory
import app.search.ui.SearchFragment
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.pointAppAt
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class ReadyStateContentTest : StartedAppTest() {

    @Test
    fun theFavoritesSectionShowsTwoUntilExpandedAndAPickedFavoriteIsHandedOn() {
        // Stored before startAt, so the screen finds all three favourites when it opens.
        FavoritesRepositoryFactory().createFavoritesRepository(pointAppAt(backend)).run {
            add(AddressFavorite("Home", "City Hall", "Market Street 5", "city-hall"))
            add(AddressFavorite("Work", "Central Station", "Station Square 1", "central-station"))
            add(AddressFavorite("Museum", "Harbour Museum", "Quay 3", "harbour-museum"))
        }
        val screen = startAt<SearchFragment>(backend, "+4915100000001", CompositionContext("destination"), started)
        var picked: Bundle? = null
        // The listener is set on the screen's parent manager with the activity as owner; until
        // waits for picked to be set.
        screen.parentFragmentManager.setFragmentResultListener("destination", screen.requireActivity()) { _, result -> picked = result }

        compose.onNodeWithText("FAVORITESTITLE (3)").assertExists()
        // Three stored, two shown: only two nodes match any of the three titles before the section
        // is expanded.
        assertEquals(2, compose.onAllNodes(hasText("Home") or hasText("Work") or hasText("Museum")).fetchSemanticsNodes().size)
        compose.onNodeWithText("collapsedLabel").performClick()
        compose.onNodeWithText("Museum").performClick()

        // place_id carries the fourth value given to the picked favourite.
        assertEquals("harbour-museum", until { picked }.getString("place_id"))
    }
}
