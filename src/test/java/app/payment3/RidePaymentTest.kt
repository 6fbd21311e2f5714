package app.payment3

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    fun rideIsPaidAtItsVersionOnlyOncePaymentsAreAccepted() = runBlocking {
        pointAppAt(backend)
        signIn(backend, PHONE)
        val rideId = backend.addRide(PHONE, "searching")
        val checker = PaymentGraph.instance.getPaymentStateChecker()

        val declined = checker.checkRidePayment(rideId, 0, PaymentMethod.Cash) as Result2.Failure<*>
        assertEquals("Payment declined", (declined.error as NetworkStatus.Known).message.resolve(RuntimeEnvironment.getApplication()))

        backend.acceptPayments = true
        val paid = (checker.checkRidePayment(rideId, 0, PaymentMethod.Cash) as Result2.Success).data
        assertTrue(paid.isPaid)
        assertEquals(1, paid.version)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
