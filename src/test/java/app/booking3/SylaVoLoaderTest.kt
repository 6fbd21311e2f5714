/*
 * Checks, under Robolectric on a started app signed in against the fake backend, which passenger
 * selection the loader built by RideActionFactory hands back. A child passenger is written through
 * SylaVoWriter into an in-memory DAO, and the one product is loaded through the bootstrapper. Then
 * select is asked twice. With both types offered, it returns the stored child and a visible driver
 * note. With only adult offered, it returns adult.
 */
package app.booking3

import api.product.mapping.Passenger
import app.api2.ServiceContainer
import app.booking.model.DriverNote
import app.booking2.BookingConstraints
import app.booking2.PassengerType
import app.bootstrap.ServiceLocator
import com.dormeria.feature.ride.creation.actions.util.ActionItem
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import com.dormeria.feature.ride.creation.actions.util.PassengerEntity
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import passenger.PassengerOptionsResponse
import purchases.pointAppAt
import purchases.signIn
import result.Result2
import userprofile.UserProfileRepository

/** The passenger selection ride creation starts with: the stored one while it still fits the product, else a default one. */
@RunWith(RobolectricTestRunner::class)
class SylaVoLoaderTest : StartedAppTest() {
    /** The stored passenger, as the database keeps it. */
    private class StoredPassenger : PassengerDao {
        /**
         * Stays null until insertPassenger runs, so findPassengerWithOptions answers null and the
         * loader finds nothing stored.
         */
        var passenger: PassengerEntity? = null
        var options: List<ActionItem> = emptyList()
        override suspend fun insertOptions(options: List<ActionItem>) { this.options = options }
        override suspend fun insertPassenger(passengerEntity: PassengerEntity) { passenger = passengerEntity }
        /**
         * Pairs the passenger with whatever options were last inserted, or with an empty list if
         * none were.
         */
        override suspend fun findPassengerWithOptions() = passenger?.let { PassengerOptionsResponse(it, options) }
    }

    @Test
    fun theStoredPassengerIsRestoredWhileItsTypeIsOfferedElseTheFirstTypeIsTheDefault() = runBlocking {
        pointAppAt(backend)
        signIn(backend, PHONE)
        backend.products.add("town", listOf(listOf(11.0, 48.0), listOf(11.1, 48.0), listOf(11.1, 48.1), listOf(11.0, 48.0)))
        // Turns on the first product's driver note, which the DriverNote.Visible product state
        // checked below depends on.
        backend.products.products[0] = backend.products.products[0] + ("driver_note" to mapOf("enabled" to true))
        @Suppress("UNCHECKED_CAST")
        val product = (ServiceLocator.instance.bootstrapper.load() as Result2.Success<List<ApiProduct>>).data.single()
        val adult = PassengerType("adult", PassengerType.PassengerKind.ADULT, "Adult", null)
        val child = PassengerType("child", PassengerType.PassengerKind.CHILD, "Child", null)
        val constraints = BookingConstraints(listOf(adult, child), emptyList(), emptyList(), false)
        val stored = StoredPassenger()
        SylaVoWriter(stored).search(Passenger(null, child, emptyList()), constraints)
        val loader = RideActionFactory.newInstance(stored, UserProfileRepository(ServiceContainer.instance.userService))

        val restored = loader.select(constraints, product)
        assertEquals(child, restored.passengers.single().type)
        assertEquals(DriverNote.Visible, restored.productState)
        // With the child no longer offered, the stored passenger is dropped and adult, the first
        // offered type, becomes the default.
        assertEquals(adult, loader.select(constraints.copy(passengerTypes = listOf(adult)), product).passengers.single().type)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
