package app.payment3

import api.models.PaymentProfile
import app.destination.Destination
import app.destination.AddSelvaTecPaymentMethod
import app.destination.PayAccount
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiProvider
import payaccount.SelvaTecRedirection
import result.Result2

/** Where each kind of payment method is added (implemented by [PaymentMethodResolver]): the overview's add-method destinations. */
interface ResolvePaymentMethodsAction : AddPaymentMethodsDestinationAction {
    suspend fun resolveMethods(methods: List<PaymentMethodType.PaymentMethodKind>): Result2<Map<PaymentMethodType.PaymentMethodKind, Destination>, NetworkStatus>

    override suspend fun execute(kinds: List<PaymentMethodType.PaymentMethodKind>) = resolveMethods(kinds)
}

/** Whether the user has a SelvaTec pay account. */
interface UserHasSelvaTecAccountAction {
    suspend fun execute(): Result2<Boolean, *>
}

/** The user's pay account flag from the profile (implemented by [UserProfileChecker]). */
interface UserProfileSource : UserHasSelvaTecAccountAction {
    suspend fun fetchUserProfile(): Result2<Boolean, Unit>

    override suspend fun execute() = fetchUserProfile()
}

/**
 * Where a SelvaTec method is added: with an account the method is added to it and its form opens; without one the
 * pay account form opens the account first and sends the user on to the method's form.
 */
object SelvaTecDestinations {
    fun forAccount(kind: PaymentMethodType.PaymentMethodKind): Destination = AddSelvaTecPaymentMethod(kind.redirection().name)

    fun forNoAccount(kind: PaymentMethodType.PaymentMethodKind): Destination = PayAccount(kind.redirection().name)

    private fun PaymentMethodType.PaymentMethodKind.redirection() = when (this) {
        PaymentMethodType.PaymentMethodKind.CreditCard -> SelvaTecRedirection.CARD
        PaymentMethodType.PaymentMethodKind.Sepa -> SelvaTecRedirection.SEPA_DEBIT
        PaymentMethodType.PaymentMethodKind.Paypal -> SelvaTecRedirection.PAYPAL
    }
}

/** The provider's payment service provider as the payment profile names it; one the app does not support is none. */
val ApiProvider.providerType: PaymentProfile.ProviderType
    get() = when (paymentServiceProvider) {
        ApiProvider.PaymentServiceProvider.STRIPE -> PaymentProfile.ProviderType.STRIPE
        ApiProvider.PaymentServiceProvider.SELVATEC -> PaymentProfile.ProviderType.SELVATEC
        ApiProvider.PaymentServiceProvider.UNSUPPORTED -> PaymentProfile.ProviderType.NONE
    }
