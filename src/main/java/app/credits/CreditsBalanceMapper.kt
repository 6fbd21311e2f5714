package app.credits

import app.payment.model.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage

/**
 * What the buy-credits screen reports: a package picked, a payment method chosen to pay for the
 * selected package, or back.
 */
sealed interface CreditsBalanceMapper {
    data class CreditItemAction(val creditsPackage: ApiOfferedCreditPackage) : CreditsBalanceMapper

    data class CreditPackageAction(val paymentMethod: PaymentMethod) : CreditsBalanceMapper

    data object Back : CreditsBalanceMapper
}
