/*
 * Runs the app's ride and venues services against the backend after signing in, and checks what
 * the booking3 factories return. A helper adds products with the same square area, flags the first
 * for points of interest and loads them through the app's bootstrapper. The products must exist on
 * the backend before that load. One test prices a route inside the area, sees a pickup just
 * outside refused, and turns an owed payment into an unavailable offer. The other loads venues per
 * selected product and shows that a product without the flag gets none and makes no request.
 */
package app.booking3

import purchases.pointAppAt
import purchases.signIn
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.api2.ServiceContainer
import app.booking.model.BookingOffer
import app.bootstrap.ServiceLocator
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiMoney
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import places.MapSegment.ResolvedRideSetting
import places.PointOfInterest
import product.GetSelectedProductAction
import result.Result2
import text.UiText
import java.time.Instant

/** Ride inquiries and points of interest through the running app's client and the booking3 factories, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookingServicesTest : StartedAppTest() {
    /** Signs the user in at the stand-in, which serves the products [ids] (the first with points of interest); returns them. */
    private suspend fun signedInWithProducts(vararg ids: String): List<ApiProduct> {
        pointAppAt(backend)
        signIn(backend, PHONE)
        // Each ring is closed, with the first point repeated last, as lng/lat pairs spanning
        // 11.0–11.1 by 48.0–48.1.
        ids.forEach { backend.products.add(it, listOf(listOf(11.0, 48.0), listOf(11.1, 48.0), listOf(11.1, 48.1), listOf(11.0, 48.1), listOf(11.0, 48.0))) }
        // Only the first product gets the flag; the others stay without it.
        backend.products.products[0] = backend.products.products[0] + ("features" to mapOf("has_points_of_interest" to true))
        @Suppress("UNCHECKED_CAST")
        return (ServiceLocator.instance.bootstrapper.load() as Result2.Success<List<ApiProduct>>).data
    }

    @Test
    fun inquiryGetsThePriceOfThePlacesAndAnOwedPaymentMakesTheOfferUnavailable() = runBlocking {
        val product = signedInWithProducts("town").single()
        val validator = ClientFactory.newInstance(ServiceContainer.instance.rideService)
        // The navigator's loadOffer is built on the same validator instance.
        val inquire = NavigatorFactory.newInstance(validator)
        // One hour ahead, as a departure time.
        val time = BookingTime.Fixed(Instant.now().plusSeconds(3_600), LocationKind.Departure)

        // Signed in with nothing owed, the product's offer is accepted.
        assertEquals(Result2.Success(BookingOffer.Accepted), inquire.loadOffer(product, time))
        // About 7.6 km between the two places: 2.00 and 1.00 a kilometre.
        val offer = validator.validate(product, BookingValidator.BookingStage.DestinationStage(time, place(48.01, 11.01), place(48.07, 11.06)))
        val valid = (offer as Result2.Success).data as BookingValidator.ValidationResult.Valid
        // There is a single assistance line, and its amount is in cents.
        assertEquals(ApiMoney(964, "EUR"), valid.assistances.single().amount)
        // The valid result carries the product's own area.
        assertEquals(product.drtArea.area.coordinates, valid.area?.coordinates)
        // A pickup outside the product's area gets no offer: the backend refuses it, which the error handler claiming
        // the refusal tells, so the inquiry carries no message of its own.
        val outside = validator.validate(product, BookingValidator.BookingStage.DestinationStage(time, place(47.99, 11.01), place(48.07, 11.06)))
        assertEquals(NetworkStatus.Known(UiText.EMPTY), (outside as Result2.Failure).error)

        // A failed payment of 500 EUR cents is recorded against the signed-in phone.
        backend.failedPayments[PHONE] = mutableListOf(mapOf("amount" to 500, "currency" to "EUR"))
        // The owed payment makes the same inquiry unavailable.
        assertEquals(Result2.Success(BookingOffer.Unavailable.NoAssistance(null)), inquire.loadOffer(product, time))
    }

    @Test
    fun pointsOfInterestAreTheSelectedProductsVenuesAndNoneWithoutTheFeature() = runBlocking {
        // Both products get the same square; only town carries the feature flag.
        val (town, east) = signedInWithProducts("town", "east")
        // One venue per product at the same point, tagged with that product's id and the category
        // coffee.
        listOf("town", "east").forEach { productId ->
            backend.venues += mapOf("id" to "$productId-cafe", "name" to "Cafe", "street" to "Main street", "house_number" to "1",
                "postal_code" to "80331", "city" to null, "state" to "Bayern", "country" to "Germany", "lat" to 48.05, "lng" to 11.05,
                "category" to "coffee", "product_id" to productId, "is_open" to true)
        }
        // Builds the use case with a selected-product action that always yields the product given.
        val loadFor = { product: ApiProduct ->
            UseCaseFactory.newInstance(ServiceContainer.instance.venuesService, GetSelectedProductAction { flowOf(Result2.Success(product)) })
        }

        val townCafe = loadFor(town)().single()
        // The null city comes back as an empty string in the second Details field, and "coffee"
        // maps to COFFEE. East's venue at the same spot is not in town's result.
        assertEquals(PointOfInterest("town-cafe", PointOfInterest.Details("Cafe", "", "Main street", "1", true, "80331", "Bayern", "Germany"),
            GeoPoint(48.05, 11.05), "town", PointOfInterest.Type.COFFEE), townCafe)
        // East lacks the feature, so it gets no points of interest.
        assertEquals(emptyList<PointOfInterest>(), loadFor(east)())
        // Only town's load reached the venues endpoint; east's made no request.
        assertEquals(1, backend.requests.count { it == "GET /api/passenger/venues" })
    }

    private fun place(lat: Double, lng: Double) =
        ResolvedRideSetting(GeoPoint(lat, lng), "Stop", "Main street", "1", "80331", "Munich", null, "Germany")

    private companion object {
        const val PHONE = "+491701234567"
    }
}
