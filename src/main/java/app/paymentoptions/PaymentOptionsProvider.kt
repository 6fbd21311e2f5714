/*
 * Builds the ordered list of payment options to show, from the stored bootstrap and several
 * suspend actions. A missing bootstrap gives AppError.BootstrapFailed, and a bootstrap with
 * payments disabled gives an empty success list. Otherwise entries are added in a fixed order
 * (selection holder, SEPA, card, PayPal, credits, then discounts), each gated by a bootstrap
 * check. The suspend actions run one after another, and each runs only when its entry's check
 * passes. A failure inside any of them falls back to a default value instead of failing the whole
 * result.
 */
package app.paymentoptions

import com.dormeria.lib.api.v1.models.ApiBootstrapResponse as PaymentMethodContainer
import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import app.payment3.GetDiscountsAction
import app.payment3.FormattedLanroDex as PersonalDiscount
import payment.Money
import app.payment.model.PaymentMethod.PaymentMethodType as PaymentMethod
import app.errors.AppError
import app.actions.GetUserProfileAction
import result.Result2
import result.getOrNull
import result.mapFailure
import result.mapSuccess

class PaymentOptionsProvider(
    private val bootstrapRepository: SessionManager,
    private val getUserProfileAction: GetUserProfileAction,
    private val getAvailablePersonalDiscountTypesAction: GetDiscountsAction,
    private val getFormattedMyLanroDexAction: SuspendRequest<List<PersonalDiscount>>,
    private val getCreditsBalanceAction: SuspendTask<CreditsBalance>,
) : SuspendCommand<List<Any>> {

    override suspend fun dispatch(): Result2<List<Any>, AppError> =
        (bootstrapRepository.getBootstrapOrNull()?.let { Result2.Success(it) } ?: Result2.Failure(Unit))
            .mapSuccess { bootstrap ->

                if (!bootstrap.provider.features.paymentEnabled) {
                    // Payments disabled: success with no options, and no action is called.
                    return@mapSuccess emptyList()
                }

                buildList {

                    // Short-circuiting means the profile is requested only for a payment profile
                    // that passes isSelvatecWithMethods; a failed or missing profile counts as
                    // unverified.
                    if (bootstrap.provider.isSelvatecWithMethods() && isProfileVerified()) {
                        add(SelectionHolder)
                    }

                    if (bootstrap.isPaymentMethodAvailable(PaymentMethod.SEPA_DEBIT)) {
                        add(SepaFlag)
                    }

                    if (bootstrap.isPaymentMethodAvailable(PaymentMethod.CARD)) {
                        add(CreditCardFlag)
                    }

                    if (bootstrap.isPaymentMethodAvailable(PaymentMethod.PAYPAL)) {
                        add(PaypalFlag)
                    }

                    if (bootstrap.isPaymentMethodAvailable(PaymentMethod.SERVICE_CREDITS)) {

                        val hasPackages = bootstrap.hasPaymentPlans()
                        // Null when the balance request fails or returns no money; the Credit
                        // entry is still added.
                        val balance = getCreditsBalance()

                        add(Credit(
                            balance = balance,
                            hasPackages
                        ))
                    }

                    // The discount feature flag is checked before any discount action runs, so a
                    // disabled flag triggers no requests.
                    if (!bootstrap.provider.features.lanroDexEnabled
                    ) return@buildList

                    if (!hasPersonalDiscountTypes()) return@buildList

                    // Reached only when discount types exist; if formatting then fails, the holder
                    // carries an empty list.
                    add(ListHolder(getFormattedDiscounts()))
                }
            }
            // Any bootstrap failure is reported as a single app error.
            .mapFailure { AppError.BootstrapFailed }

    private suspend fun getFormattedDiscounts(): List<PersonalDiscount> =
        getFormattedMyLanroDexAction()
            .getOrNull()
            .orEmpty()

    private suspend fun getCreditsBalance(): Money? =
        getCreditsBalanceAction()
            .getOrNull()
            ?.money


    /**
     * False when creditOptions is null or its packages are null or empty.
     */
    private fun PaymentMethodContainer.hasPaymentPlans(): Boolean =
        provider.creditOptions?.packages.isNullOrEmpty().not()

    private suspend fun hasPersonalDiscountTypes(): Boolean =
        getAvailablePersonalDiscountTypesAction()
            .getOrNull()
            .orEmpty()
            .isNotEmpty()

    /**
     * A failed request and a null isVerified both count as unverified.
     */
    private suspend fun isProfileVerified() =
        getUserProfileAction().getOrNull()?.isVerified ?: false
}
