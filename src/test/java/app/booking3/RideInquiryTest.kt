package app.booking3

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.api2.ServiceContainer
import app.booking.model.BookingOffer
import app.bootstrap.ServiceLocator
import app.network.status.NetworkStatus
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiMoney
import com.dormeria.lib.api.v1.models.ApiProduct
import com.dormeria.passenger.PassengerApplication
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import map.bounds.GeoPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import places.MapSegment.ResolvedRideSetting
import result.Result2
import text.UiText
import java.time.Instant

/** Ride inquiries through the running app's client and the booking3 factories, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RideInquiryTest {
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun inquiryGetsThePriceOfThePlacesAndAnOwedPaymentMakesTheOfferUnavailable() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(PHONE), PHONE))
        backend.products.add("town", listOf(listOf(11.0, 48.0), listOf(11.1, 48.0), listOf(11.1, 48.1), listOf(11.0, 48.1), listOf(11.0, 48.0)))
        @Suppress("UNCHECKED_CAST")
        val product = ((ServiceLocator.instance.bootstrapper.load() as Result2.Success<List<ApiProduct>>).data).single()
        val validator = ClientFactory.newInstance(ServiceContainer.instance.rideService)
        val inquire = NavigatorFactory.newInstance(validator)
        val time = BookingTime.Fixed(Instant.now().plusSeconds(3_600), LocationKind.Departure)

        assertEquals(Result2.Success(BookingOffer.Accepted), inquire.loadOffer(product, time))
        // About 7.6 km between the two places: 2.00 and 1.00 a kilometre.
        val offer = validator.validate(product, BookingValidator.BookingStage.DestinationStage(time, place(48.01, 11.01), place(48.07, 11.06)))
        val valid = (offer as Result2.Success).data as BookingValidator.ValidationResult.Valid
        assertEquals(ApiMoney(964, "EUR"), valid.assistances.single().amount)
        assertEquals(product.drtArea.area.coordinates, valid.area?.coordinates)

        backend.failedPayments[PHONE] = mutableListOf(mapOf("amount" to 500, "currency" to "EUR"))
        assertEquals(Result2.Success(BookingOffer.Unavailable.NoAssistance(null)), inquire.loadOffer(product, time))

        val unknown = inquire.loadOffer(product.copy(id = "gone"), time) as Result2.Failure
        assertEquals(NetworkStatus.Known(UiText.fromString("No such product")), unknown.error)
    }

    private fun place(lat: Double, lng: Double) =
        ResolvedRideSetting(GeoPoint(lat, lng), "Stop", "Main street", "1", "80331", "Munich", null, "Germany")

    private companion object {
        const val PHONE = "+491701234567"
    }
}
