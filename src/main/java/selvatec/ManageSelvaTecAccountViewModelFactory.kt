/*
 * Supplies the SelvaTec account-management view model. It keeps the SelvaTecRedirection given at
 * construction. Each create builds a SelvaTecComponent from the same four providers as the
 * payment-method factory, then hands the redirection to its manageAccountBuilder.
 */
package selvatec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import payaccount.SelvaTecRedirection
import app.payment3.PaymentGraph
import privacy.UserPrivacyModuleDefaults
import app.settings.AppConfig
import app.time.TimeComponent

public class ManageSelvaTecAccountViewModelFactory(
    private val redirection: SelvaTecRedirection,
) : ViewModelProvider.Factory {
    /**
     * Each call builds a new SelvaTecComponent; the view model comes from its manageAccountBuilder,
     * with modelClass unused.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every view model from one factory instance gets the same redirection, and the cast to T
        // is unchecked.
        @Suppress("UNCHECKED_CAST")
        return SelvaTecComponent.builder()
            .paymentGraph(PaymentGraph.grabPaymentGraph.provide())
            .appConfig(AppConfig.module.provide())
            .userPrivacy(UserPrivacyModuleDefaults.provide())
            .time(TimeComponent.holder.provide())
            .build()
            .manageAccountBuilder()
            .viewModel(redirection) as T
    }
}
