package app.payment3

import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single

/**
 * Buys service credits: a package of [packageId] (its cost) and [quantity] (the credits it adds), paid with
 * [paymentMethod] (implemented by CreditPackagePurchaser). The credits screen calls it as PurchaseServiceCreditsAction.
 */
interface CreditPackagePurchasing {
    fun purchaseCreditPackage(packageId: Int, quantity: Int, paymentMethod: PaymentMethod): Single<CallResult>

    operator fun invoke(cost: Int, credits: Int, paymentMethod: PaymentMethod): Single<CallResult> =
        purchaseCreditPackage(cost, credits, paymentMethod)
}

/** The credits screen's name for [CreditPackagePurchasing]. */
typealias PurchaseServiceCreditsAction = CreditPackagePurchasing
