/*
 * Checks the payment state checker from PaymentGraph changing a ride's card at version 0. While
 * the backend refuses payments the change fails with the API's "Payment declined" message. After
 * acceptPayments is set, the same call succeeds and returns the ride with the new card and version
 * 1. StartedAppTest supplies the backend and the running app, and the app is pointed at it and
 * signed in first.
 */
package app.payment3

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import app.payment.model.PaymentServiceProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import purchases.pointAppAt
import purchases.signIn
import result.Result2

@RunWith(RobolectricTestRunner::class)
class RidePaymentTest : StartedAppTest() {
    @Test
    fun aRidesCardIsTakenAtItsVersionOnlyOncePaymentsAreAccepted() = runBlocking {
        pointAppAt(backend)
        signIn(backend, PHONE)
        val rideId = backend.addRide(PHONE, "searching")
        val checker = PaymentGraph.instance.getPaymentStateChecker()
        val card = PaymentMethod.CardPaymentMethod("pm_1", "Visa 4242", PaymentServiceProvider.StripeProvider, LocalDate.of(2030, 1, 1))

        // The first attempt is expected to fail because acceptPayments has not been set yet.
        val declined = checker.updatePaymentMethod(rideId, 0, card) as Result2.Failure<*>
        assertEquals("Payment declined", (declined.error as NetworkStatus.Known).message.resolve(RuntimeEnvironment.getApplication()))

        backend.acceptPayments = true
        // The second attempt uses the same version 0, so the refused attempt did not change the
        // ride's version.
        val changed = (checker.updatePaymentMethod(rideId, 0, card) as Result2.Success).data
        assertEquals("pm_1", changed.paymentMethod?.id)
        // The accepted change raises the version from 0 to 1.
        assertEquals(1, changed.version)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
