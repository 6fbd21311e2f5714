package calrivik

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.time.TimeComponent
import app.time.TimeTextFormatter
import com.google.android.material.datepicker.MaterialDatePicker
import app.destination.CalriVik
import backend.PassengerBackendStandIn.Companion.FEATURES
import app.destination.MviStore
import app.destination.UserTickets
import app.destination.Status
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import purchases.idleAWhile
import purchases.openPurchasePaidWith
import purchases.answeredWhileAway
import purchases.pickLastDayOfMonth
import usertickets.ui.UserTicketsFragment

@RunWith(RobolectricTestRunner::class)
class TicketShopTest : StartedAppTest() {
    private fun shows(text: String) = until { runCatching { compose.onNodeWithText(text, substring = true).assertExists() }.getOrNull() }

    @Test
    fun aProductIsBoughtOnlyOnceThePaymentLetsItThrough() {
        backend.providerSettings += mapOf("ticketing_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"),
            "features" to FEATURES.associateWith { it == "payment" })
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Mastercard 4444", "expiration" to "2031-01-31", "mandate_url" to null))
        backend.ticketShop.products += mapOf("id" to "day", "name" to "Day pass", "description" to "All zones", "price_type" to "exact",
            "price" to mapOf("amount" to 750, "currency" to "EUR"),
            "purchase_attributes" to listOf(mapOf("slug" to "holder", "name" to "Holder", "data_type" to "string", "required" to true),
                mapOf("slug" to "zones", "name" to "Zones", "data_type" to "integer", "required" to true),
                mapOf("slug" to "valid_from", "name" to "Valid from", "data_type" to "string", "data_format" to "date", "required" to false)))
        // The area of a ride opened after the purchase.
        backend.products.add("Mitte", listOf(listOf(13.3, 52.4), listOf(13.5, 52.4), listOf(13.5, 52.6), listOf(13.3, 52.4)))
        startAt<CalriVikFragment>(backend, PHONE, CalriVik(null), started)
        shows("Day pass")
        shows("7.50")
        // A shop without fields of its own offers no details to change (which left a blank screen).
        compose.onNodeWithText("ticket_shop_change_details").assertDoesNotExist()
        compose.onNodeWithText("Day pass").performClick()
        // A card removed in the payment methods while the shop is open is no longer offered back in the shop.
        shows("Mastercard 4444")
        val activity = started.single().get() as MainActivity
        activity.mapHost.navigate(MviStore)
        until { runCatching { compose.onNodeWithText("Mastercard 4444").assertExists() }.getOrNull() }
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Mastercard 4444")), useUnmergedTree = true).performClick()
        until { runCatching { compose.onNodeWithText("payment_method_delete_confirm").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Mastercard 4444").assertDoesNotExist() }.getOrNull() }
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? CalriVikFragment }
        shows("Visa 4242")
        compose.onNodeWithText("Mastercard 4444", substring = true).assertDoesNotExist()
        // The zones, a whole number.
        shows("Zones").performTextInput("2")
        // A required field typed in and emptied again is refused before any payment.
        shows("Holder").performTextInput("Ana")
        compose.onNodeWithText("Holder").performTextClearance()
        shows("ticket_shop_buy_with").performClick()
        shows("ticket_shop_fields_missing")
        compose.onNodeWithText("dismiss").performClick()
        compose.onNodeWithText("Holder").performTextInput("Ana")
        // The ticket is to start on the month's last day, picked in the date picker (its days are UTC midnights).
        compose.onNodeWithText("Valid from").performClick()
        fun androidx.fragment.app.FragmentManager.all(): List<androidx.fragment.app.Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }
        val picker = until { activity.supportFragmentManager.all().filterIsInstance<MaterialDatePicker<*>>().singleOrNull()?.dialog }
        val start = pickLastDayOfMonth(picker)
        shows("ticket_shop_buy_with").performClick()
        shows("Payment declined")
        compose.onNodeWithText("dismiss").performClick()
        assertEquals(0, backend.ticketShop.purchaseOptions.size)

        backend.acceptPayments = true
        // A second tap while the purchase is answered buys nothing more.
        val bought = { backend.requests.count { it == "POST /api/passenger/ticketing/products/day/purchase" } }
        val boughtBefore = bought()
        // The app left while the purchase is answered: back in it, the bought ticket closes the shop.
        answeredWhileAway(backend, "POST /api/passenger/ticketing/products/day/purchase", { started.single() }) {
            compose.onNodeWithText("ticket_shop_buy_with", substring = true).performClick()
            until { backend.held.isEmpty().takeIf { it } }
            compose.onNodeWithText("ticket_shop_buy_with", substring = true).performClick()
        }
        // Its options went as the product's attributes type them: the zones as a number (as a text they were refused).
        assertEquals(2.0, (backend.ticketShop.purchaseOptions.values.single() as List<*>).map { it as Map<*, *> }.single { it["slug"] == "zones" }["value"])
        // The ticket bought is among the user's tickets, as the product was sold: its description and price.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is CalriVikFragment } }
        activity.mapHost.navigate(UserTickets)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? UserTicketsFragment }
        shows("All zones")
        shows("7.50")
        // It is valid from the day picked, not from the purchase on.
        shows(TimeComponent.get().timeFormatter.formatInstant(start, java.time.ZoneId.systemDefault(), TimeTextFormatter.DateStyle.DAY_SHORT_TIME).toString() + " - ")
        assertEquals(boughtBefore + 1, bought())
        assertEquals(1, backend.ticketShop.purchaseOptions.size)
        // The purchase is among the user's purchases, at its price, paid with the card it was bought with.
        compose.openPurchasePaidWith(activity, "Day pass", "Visa 4242")
        compose.onAllNodesWithText("7.50", substring = true).onFirst().assertExists()
        // Bought for no ride, it is not told on the status of a ride opened later.
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "display_times" to emptyList<String>())
        activity.mapHost.navigate(Status(backend.bookings.addRide(PHONE, "driver_accepted", "Mitte", place, place), true))
        shows("ride_status_accepted")
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        compose.onNodeWithText("stringHelp").assertDoesNotExist()
    }

    @Test
    fun theProductsFollowOnceTheShopsRequiredFieldsHaveValues() {
        backend.ticketShop.attributes += mapOf("slug" to "student", "name" to "Student", "data_type" to "boolean", "required" to true)
        backend.ticketShop.products += mapOf("id" to "student", "name" to "Student pass", "price_type" to "min", "requires" to mapOf("student" to true))
        // A typed value with a space and an umlaut reaches the shop as typed.
        backend.ticketShop.attributes += mapOf("slug" to "city", "name" to "City", "data_type" to "string", "required" to true)
        backend.ticketShop.products += mapOf("id" to "town", "name" to "Town pass", "price_type" to "min", "requires" to mapOf("city" to "Bad Tölz"))
        startAt<CalriVikFragment>(backend, PHONE, CalriVik(null), started)
        shows("City").performTextInput("Bad Tölz")
        compose.onNodeWithText("Student pass").assertDoesNotExist()

        compose.onNode(isToggleable()).performClick()
        shows("Student pass")
        shows("Town pass")
        // The shop's own fields can be changed again from its products.
        compose.onNodeWithText("ticket_shop_change_details").performClick()
        shows("City")
    }

    /** The shop's field changed while the products for its former value are still answered: the products stay those of its last value. */
    @Test
    fun theProductsOfAFormerValueAnsweredLastAreNotShown() {
        backend.ticketShop.attributes += mapOf("slug" to "student", "name" to "Student", "data_type" to "boolean", "required" to true)
        backend.ticketShop.products += mapOf("id" to "student", "name" to "Student pass", "price_type" to "min", "requires" to mapOf("student" to true))
        backend.ticketShop.products += mapOf("id" to "adult", "name" to "Adult pass", "price_type" to "min", "requires" to mapOf("student" to false))
        startAt<CalriVikFragment>(backend, PHONE, CalriVik(null), started)
        shows("Student")
        val former = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/ticketing/products"] = former
        compose.onNode(isToggleable()).performClick()
        until { backend.held.isEmpty().takeIf { it } }
        compose.onNode(isToggleable()).performClick()
        shows("Adult pass")
        val loads = backend.requests.count { it == "GET /api/passenger/ticketing/products" }
        former.countDown()
        until { (backend.requests.count { it == "GET /api/passenger/ticketing/products" } > loads).takeIf { it } }
        idleAWhile()
        shows("Adult pass")
        compose.onNodeWithText("Student pass").assertDoesNotExist()
    }

    @Test
    fun aShopWhoseFieldsAreAllOptionalListsItsProductsAtOnce() {
        backend.ticketShop.attributes += mapOf("slug" to "city", "name" to "City", "data_type" to "string", "required" to false)
        backend.ticketShop.products += mapOf("id" to "day", "name" to "Day pass", "price_type" to "min")
        // A field of choices (the API's enum_items) offers them, its default picked and sent with the products' query.
        backend.ticketShop.attributes += mapOf("slug" to "zone", "name" to "Zone", "data_type" to "string", "required" to false,
            "enum_items" to listOf(mapOf("value" to "a", "label" to "Inner ring", "id" to "za", "default" to true),
                mapOf("value" to "b", "label" to "Outer ring", "id" to "zb", "default" to false)))
        backend.ticketShop.products += mapOf("id" to "inner", "name" to "Inner pass", "price_type" to "min", "requires" to mapOf("zone" to "a"))
        startAt<CalriVikFragment>(backend, PHONE, CalriVik(null), started)
        shows("Day pass")
        shows("Inner pass")
        // Its fields can still be given from the products.
        compose.onNodeWithText("ticket_shop_change_details").performClick()
        shows("City")
        shows("Inner ring")
    }

    /** The last required field typed letter by letter (one every 200 ms): the products follow for the whole value, once the typing stops. */
    @Test
    fun theProductsFollowATypedValueOnceTheTypingStops() {
        backend.ticketShop.attributes += mapOf("slug" to "city", "name" to "City", "data_type" to "string", "required" to true)
        backend.ticketShop.products += mapOf("id" to "town", "name" to "Town pass", "price_type" to "min", "requires" to mapOf("city" to "Bad Tölz"))
        startAt<CalriVikFragment>(backend, PHONE, CalriVik(null), started)
        shows("City")
        "Bad Tölz".forEach { letter ->
            compose.onNodeWithText("City").performTextInput(letter.toString())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        shows("Town pass")
    }

    /** A purchase answered after back went from its product to the shop's fields: the ticket bought closes the shop. */
    @Test
    fun aPurchaseAnsweredAfterBackToTheShopsFieldsClosesTheShop() {
        backend.providerSettings += mapOf("ticketing_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"),
            "features" to FEATURES.associateWith { it == "payment" })
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        backend.acceptPayments = true
        backend.ticketShop.attributes += mapOf("slug" to "city", "name" to "City", "data_type" to "string", "required" to false)
        backend.ticketShop.products += mapOf("id" to "day", "name" to "Day pass", "price_type" to "exact", "price" to mapOf("amount" to 750, "currency" to "EUR"))
        val activity = startAt<CalriVikFragment>(backend, PHONE, CalriVik(null), started).requireActivity()
        shows("Day pass").performClick()
        val purchase = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/ticketing/products/day/purchase"] = purchase
        shows("ticket_shop_buy_with").performClick()
        until { backend.held.isEmpty().takeIf { it } }
        activity.onBackPressedDispatcher.onBackPressed()
        shows("ticket_shop_change_details")
        activity.onBackPressedDispatcher.onBackPressed()
        shows("City")
        purchase.countDown()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is CalriVikFragment } }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
