package app.purchase

import app.payment.model.PaymentMethod
import app.result.Outcome

/** Books the ride's solution, paying with [paymentMethod] where one is given. */
fun interface PurchaseBookingAction {
    suspend fun purchase(rideId: String, solutionId: String?, rideVersion: Int, paymentMethod: PaymentMethod?): Outcome<Unit>
}
