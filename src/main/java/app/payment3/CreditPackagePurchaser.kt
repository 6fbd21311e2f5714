/*
 * Buys a quantity of a credit package through the shared purchase flow. purchaseCreditPackage
 * passes the payment method to PurchaseAction, which calls back with a purchase id.
 * submitCreditPackage then builds the API request, runs the service call on the IO dispatcher, and
 * maps the response to a CallResult wrapped in an Rx Single.
 */
package app.payment3

import app.api.ApiService
import app.payment.response.toApiRequest
import com.dormeria.lib.api.v1.models.ApiPurchasingCreditPackageRequest
import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle

class CreditPackagePurchaser(
    private val action: PurchaseAction,
    private val iokiService: ApiService,
) : CreditPackagePurchasing {
    override fun purchaseCreditPackage(
        packageId: Int,
        quantity: Int,
        paymentMethod: PaymentMethod,
    ): Single<CallResult> =
        action.execute(paymentMethod) { purchaseId ->
            submitCreditPackage(packageId, quantity, paymentMethod, purchaseId)
        }

    private fun submitCreditPackage(
        packageId: Int,
        quantity: Int,
        paymentMethod: PaymentMethod,
        purchaseId: String?,
    ): Single<CallResult> {
        // The package id is sent as a string. The purchase id may be null and is passed through as
        // given.
        val request = ApiPurchasingCreditPackageRequest(
            packageId.toString(),
            quantity,
            paymentMethod.toApiRequest(),
            purchaseId,
        )
        return rxSingle(Dispatchers.IO) {
            iokiService.purchaseCreditPackage(request).toPurchaseState()
        }
    }
}
