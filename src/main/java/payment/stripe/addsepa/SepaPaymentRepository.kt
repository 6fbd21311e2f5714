package payment.stripe.addsepa

import android.content.Intent
import app.network.status.NetworkStatus
import result.Result2

/** Saves the SEPA method of a confirmed setup intent from its result (implemented by StripeSepaPaymentRepository). */
internal interface SepaPaymentRepository {
    suspend fun handleResult(requestCode: Int, data: Intent?): Result2<Unit, NetworkStatus>
}
