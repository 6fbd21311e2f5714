/*
 * Buys a personal discount for a chosen payment method by sending a purchase request to the API
 * service. purchase hands a request builder to the purchase action, which calls it with a nullable
 * paypalSecureElement. createPurchaseFlow packs that value with the discount type id, the payment
 * method and the start instant into one request.
 */
package app.payment3

import app.api.ApiService
import kotlinx.coroutines.rx3.rxSingle as call
import app.payment.model.PaymentMethod
import app.payment.response.toApiRequest
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountPurchaseRequest
import kotlinx.coroutines.Dispatchers
import java.time.Instant
import io.reactivex.rxjava3.core.Single as Call

class PersonalDiscountPurchaseRepository(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService,
) : PurchaseDiscountAction {

    /**
     * The purchase runs inside the purchase action, which supplies the nullable value sent as
     * paypalSecureElement.
     */
    override fun purchase(
        personalDiscountTypeId: String,
        paymentMethod: PaymentMethod,
        validFromDate: Instant,
    ): Call<*> =
        purchaseAction.execute(paymentMethod) { paypalSecureElement ->
            createPurchaseFlow(
                personalDiscountTypeId = personalDiscountTypeId,
                paymentMethod = paymentMethod,
                validFrom = validFromDate,
                paypalSecureElement = paypalSecureElement,
            )
        }

    private fun createPurchaseFlow(
        personalDiscountTypeId: String,
        paymentMethod: PaymentMethod,
        validFrom: Instant,
        paypalSecureElement: String?,
    ): Call<CallResult> {
        // The start instant is sent as its ISO-8601 text from Instant.toString(), and a null
        // secure element is passed on as null.
        val request =
            ApiPersonalDiscountPurchaseRequest(
                personalDiscountTypeId = personalDiscountTypeId,
                paymentMethod = paymentMethod.toApiRequest(),
                paypalSecureElement = paypalSecureElement,
                validFromDate = validFrom.toString(),
            )

        // rxSingle runs the suspending API call on the IO dispatcher and emits the CallResult from
        // toPurchaseState as the Single's value.
        return call(Dispatchers.IO) {
            iokiService
                .purchasePersonalDiscount(request)
                .toPurchaseState()
        }
    }
}
