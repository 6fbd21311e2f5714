package app.payment3

import app.api.ApiService
import app.payment.response.toApiRequest
import com.dormeria.lib.api.v1.models.ApiPurchasingCreditPackageRequest
import ij.g0_2
import app.payment.model.PaymentMethod
import qj.r_2
import ui.u_2

class CreditPackagePurchaser(
    private val action: PurchaseAction,
    private val iokiService: ApiService,
) : CreditPackagePurchasing {
    /**
     * The request is built only inside the action's block, because the purchaseId comes from the
     * action.
     */
    override fun purchaseCreditPackage(
        packageId: Int,
        quantity: Int,
        paymentMethod: PaymentMethod,
    ): u_2<PurchaseState> =
        action.execute(paymentMethod) { purchaseId ->
            submitCreditPackage(packageId, quantity, paymentMethod, purchaseId)
        }

    private fun submitCreditPackage(
        packageId: Int,
        quantity: Int,
        paymentMethod: PaymentMethod,
        purchaseId: String,
    ): u_2<PurchaseState> {
        // The arguments are positional: package, quantity, payment method, then purchase id.
        val request = ApiPurchasingCreditPackageRequest(
            packageId,
            quantity,
            paymentMethod.toApiRequest(),
            purchaseId,
        )
        return r_2.b(g0_2.d()) {
            PurchaseResultMapper.toPurchaseState(iokiService.purchaseCreditPackage(request))
        }
    }
}
