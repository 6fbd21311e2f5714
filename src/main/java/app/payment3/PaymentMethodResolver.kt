/*
 * Maps each requested payment method kind to a checkout destination, based on the provider type of
 * a freshly refreshed session. resolveMethods refreshes the session, then asks
 * resolveCreditCardMethod for each kind. That method returns a Stripe destination directly, or
 * defers to hasSelvaTecAccount, which runs the account action and picks an account or no-account
 * SelvaTec destination. A failed refresh, a failed account check or an unmapped kind makes the
 * whole call fail with NetworkStatus.Unknown, never a partial map.
 */
package app.payment3

import api.models.PaymentProfile
import app.bootstrap2.SessionManager
import app.destination.Destination
import app.destination.StripeCardDestination
import app.destination.StripeSepaDestination
import app.network.status.NetworkStatus
import result.Result2 as Result
import result.getOrNull

class PaymentMethodResolver(
    private val bootstrapRepository: SessionManager,
    private val userHasSelvaTecAccountAction: UserHasSelvaTecAccountAction
) : ResolvePaymentMethodsAction {

    override suspend fun resolveMethods(
        methods: List<PaymentMethodType.PaymentMethodKind>
    ): Result<Map<PaymentMethodType.PaymentMethodKind, Destination>, NetworkStatus> {
        val bootstrapResult = bootstrapRepository.refreshSession()
        // Any non-Success refresh is reported as Unknown, and the refresh's own error is
        // discarded.
        if (bootstrapResult !is Result.Success) {
            return Result.Failure(NetworkStatus.Unknown)
        }

        val bootstrap = bootstrapResult.data
        // Duplicate kinds collapse into one map key. Each SelvaTec kind queries the account action
        // again.
        val resolved = methods.associateWith { method ->
            val stripeAccount = resolveCreditCardMethod(
                kind = method,
                providerType = bootstrap.provider.providerType
            )
            stripeAccount
        }

        // A method without a destination fails the whole resolution
        val finalResolved = resolved.entries.associate { (key, value) ->
            if (value == null) {
                // associate is inline, so this return leaves resolveMethods itself, and entries
                // after the first null are never visited.
                return Result.Failure(NetworkStatus.Unknown)
            }
            // Past the null check, value is smart-cast to a non-null Destination, so the map holds
            // no nulls.
            key to value
        }

        // An empty methods list still refreshes the session and then succeeds with an empty map.
        return Result.Success(finalResolved)
    }

    private suspend fun resolveCreditCardMethod(
        kind: PaymentMethodType.PaymentMethodKind,
        providerType: PaymentProfile.ProviderType
    ): Destination? {
        // NONE never yields a destination, so it always fails resolution. Paypal only resolves
        // under SELVATEC.
        return when (kind) {
            PaymentMethodType.PaymentMethodKind.Paypal -> when (providerType) {
                PaymentProfile.ProviderType.STRIPE -> null
                PaymentProfile.ProviderType.NONE -> null
                PaymentProfile.ProviderType.SELVATEC -> hasSelvaTecAccount(kind)
            }
            PaymentMethodType.PaymentMethodKind.CreditCard -> when (providerType) {
                PaymentProfile.ProviderType.STRIPE -> StripeCardDestination
                PaymentProfile.ProviderType.SELVATEC -> hasSelvaTecAccount(kind)
                PaymentProfile.ProviderType.NONE -> null
            }
            PaymentMethodType.PaymentMethodKind.Sepa -> when (providerType) {
                PaymentProfile.ProviderType.STRIPE -> StripeSepaDestination
                PaymentProfile.ProviderType.SELVATEC -> hasSelvaTecAccount(kind)
                PaymentProfile.ProviderType.NONE -> null
            }
        }
    }

    private suspend fun hasSelvaTecAccount(kind: PaymentMethodType.PaymentMethodKind): Destination? {
        val result = userHasSelvaTecAccountAction.execute()
        // A failed account check gives null, which fails the whole resolution; a false answer
        // still resolves to a no-account destination.
        val userHasPayAccount = result.getOrNull() ?: return null

        return if (userHasPayAccount) {
            SelvaTecDestinations.forAccount(kind)
        } else {
            SelvaTecDestinations.forNoAccount(kind)
        }
    }
}
