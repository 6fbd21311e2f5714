package app.screen

import android.os.Bundle
import android.widget.TextView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.performClick
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.view.children
import androidx.core.view.descendants
import api.product.mapping.Booking
import api.product.mapping.BookingTime
import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import app.booking2.PassengerType
import app.booking2.PassengerType.PassengerKind
import app.destination.DiscountItem
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import places.MapSegment.ResolvedRideSetting
import purchases.StartedAppTest
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class SylaVoScreenTest : StartedAppTest() {
    /** Ride creation's passengers screen adds a passenger picked in the selection dialog and hands the list back. */
    @Test
    fun aPickedPassengerIsAddedAndTheListHandedBack() {
        val fragment = openPassengers(adult)
        val rows = { fragment.binding.recyclerView.children.map { it as TextView }.toList() }

        until { rows().firstOrNull { it.text == "Add passenger" } }.performClick()
        // The selection dialog, titled as an addition, not as a change.
        until { runCatching { compose.onNodeWithText("addLabel").assertExists() }.getOrNull() }
        compose.onNodeWithText("baseStyle").assertExists()
        compose.onNodeWithText("addLabel").performClick()
        until { rows().takeIf { it.size == 3 } }
        // The passengers changed: the toolbar offers their reset as its action, not behind the overflow.
        val toolbar = fragment.binding.appBar.toolbar.toolbar
        assertEquals(listOf("Reset"), toolbar.descendants.filterIsInstance<ActionMenuItemView>().map { it.text.toString() }.toList())
        fragment.binding.fab.performClick()

        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val passengers = until { handedBack }.getSerializable("passenger-options-passengers") as List<Passenger>
        assertEquals(listOf("Lovelace" to adult, null to adult), passengers.map { it.name?.lastName to it.type })
    }

    /** A passenger type swiped to in the selection dialog (not reached by its arrows) is the type of the passenger added. */
    @Test
    fun theTypeSwipedToInTheDialogIsThePassengersType() {
        val child = PassengerType("child", PassengerKind.CHILD, "Child", null)
        val fragment = openPassengers(adult, child)
        val rows = { fragment.binding.recyclerView.children.map { it as TextView }.toList() }

        until { rows().firstOrNull { it.text == "Add passenger" } }.performClick()
        until { runCatching { compose.onNodeWithText("addLabel").assertExists() }.getOrNull() }
        // The pager opens on the first type; the user swipes to the next one, which then shows.
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Adult"))).performTouchInput { swipeLeft() }
        until { runCatching { compose.onNodeWithText("Child").assertExists() }.getOrNull() }
        compose.waitForIdle()
        compose.onNodeWithText("addLabel").performClick()
        until { rows().takeIf { it.size == 3 } }
        fragment.binding.fab.performClick()

        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val passengers = until { handedBack }.getSerializable("passenger-options-passengers") as List<Passenger>
        assertEquals(listOf(adult, child), passengers.map { it.type })
    }

    private val adult = PassengerType("adult", PassengerKind.ADULT, "Adult", null)
    /** The list the passengers screen hands back once saved. */
    private var handedBack: Bundle? = null

    /** SylaVo's passengers screen for a booking of Ada (an adult) in which [types] may travel, its handed-back list kept. */
    private fun openPassengers(vararg types: PassengerType): SylaVoFragment {
        val place = ResolvedRideSetting(GeoPoint(52.5, 13.4), locationName = "Hbf", streetName = "Main", streetNumber = "1",
            postalCode = "10115", city = "Berlin", county = "Mitte", country = "DE", id = "st-1")
        val booking = Booking.New("product", listOf(Passenger(Passenger.Name("Ada", "Lovelace"), adult, emptyList())),
            BookingConstraints(types.toList(), emptyList(), emptyList(), false), BookingTime.DepartNow, false, place, place)
        val fragment = startAt<SylaVoFragment>(backend, PHONE, DiscountItem(booking), started)
        fragment.parentFragmentManager.setFragmentResultListener("passenger-options-bundle", fragment.requireActivity()) { _, it ->
            handedBack = it
        }
        return fragment
    }

    private companion object {
        const val PHONE = "+491701234575"
    }
}
