/*
 * Builds a StepsOverview by refreshing the session first and only then fetching the available
 * payment method types. It combines three values: whether any payment types were returned, the
 * provider's analytics-tracking flag from the refreshed session, and the result of
 * isMarketingSupportedAction.
 */
package registration

import app.bootstrap2.SessionManager
import marketing.CloseIntent
import app.payment.model.PaymentMethod.PaymentMethodType
import result.Result2
import result.getOrNull
import app.network.status.NetworkStatus

class PaymentsLoader(
    private val bootstrapRepository: SessionManager,
    private val getPaymentMethodTypesAction: SuspendingAction<Result2<List<PaymentMethodType>, NetworkStatus>>,
    private val isMarketingSupportedAction: CloseIntent,
) : LoadStepsOverviewAction {

    override suspend operator fun invoke(): Result2<StepsOverview, NetworkStatus> {
        val paymentProfileResult = bootstrapRepository.refreshSession()
        // Any failed session refresh is reported as a CancelFailure, and its own error is dropped.
        val paymentProfile = paymentProfileResult.getOrNull() ?: return NetworkStatus.CancelFailure.create()
        return when (val result = getPaymentMethodTypesAction.invoke()) {
            is Result2.Success -> {
                Result2.Success(
                    StepsOverview(
                        result.data.isNotEmpty(),
                        paymentProfile.provider.features.analyticsTracking,
                        isMarketingSupportedAction.invoke(),
                    )
                )
            }

            is Result2.Failure -> result
        }
    }
}
