package ticketdetails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bookings.BookingsFragment
import app.destination.Destination
import app.destination.UserTickets
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import usertickets.ui.UserTicketsFragment

@RunWith(RobolectricTestRunner::class)
class TicketDetailsTest : StartedAppTest() {
    @Test
    fun aPastRideOfTheBookingsListOpensItsTicket() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to "Rathaus", "time" to null, "display_times" to emptyList<String>())
        // Only the drop-off has a time, given in UTC; the expected text below shows it two hours
        // later.
        val rideId = backend.bookings.addRide(PHONE, "dropped_off", "city", place, place + ("time" to "2024-05-04T08:00:00Z"))
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        // The ride is listed under the past tab, which the test opens first.
        compose.onNodeWithText("bookings_PAST").performClick()
        // The ride's "more" button opens its options.
        until { runCatching { compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Rathaus", substring = true))).performClick() }.getOrNull() }

        // The receipt entry is found by its exact text in the dialog's view tree, using textView.
        until { ShadowDialog.getLatestDialog()?.window?.decorView?.textView("receipt") }.performClick()

        // The ticket number shown is the ride's id.
        until { runCatching { compose.onNodeWithText("ticket_details_number: $rideId").assertExists() }.getOrNull() }
        // Its drop-off time as the bookings list shows times: in the product's zone (Berlin), not UTC.
        until { runCatching { compose.onNodeWithText("ticket_details_destination: Rathaus, Sat May 4, 2024 10:00 AM").assertExists() }.getOrNull() }
    }

    @Test
    fun aMobileTicketOfTheUsersTicketsOpensItsDetails() {
        val id = backend.ticketing.addVoucher(PHONE, "Day pass")
        // The cast makes the stored voucher editable; compute replaces its validity with the old
        // map plus a "mobile" part.
        @Suppress("UNCHECKED_CAST")
        (backend.ticketing.voucher(PHONE, id) as MutableMap<String, Any?>).compute("validity") { _, validity -> validity as Map<*, *> +
            ("mobile" to mapOf("customer_code" to "C-42", "host" to "tickets.example", "issuer" to "City transit", "purchase_id" to "p1")) }
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)

        until { runCatching { compose.onNodeWithText("Day pass").performClick() }.getOrNull() }
        // The customer code shown comes from the mobile part added above.
        until { runCatching { compose.onNodeWithText("ticket_details_customer_code: C-42").assertExists() }.getOrNull() }
    }

    /**
     * Depth-first search: returns this view if it is a TextView with exactly this text, otherwise
     * the first match among a group's children in order, otherwise null.
     */
    private fun View.textView(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).textView(text) }
        else -> null
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
