/*
 * Supplies the view model for adding a SelvaTec payment method. It builds a SelvaTecComponent from
 * the app config, payment graph, user privacy and time providers, and returns that component's
 * viewModel.
 */
package selvatec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment3.PaymentGraph
import privacy.UserPrivacyModuleDefaults
import app.settings.AppConfig
import app.time.TimeComponent

public class AddSelvaTecPaymentMethodViewModelFactory : ViewModelProvider.Factory {
    /**
     * Each call builds a new SelvaTecComponent from the current module providers; modelClass is not
     * consulted.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is unchecked under erasure, so the object returned is whatever the
        // component builds.
        @Suppress("UNCHECKED_CAST")
        return SelvaTecComponent
            .builder()
            .appConfig(AppConfig.module.provide())
            .paymentGraph(PaymentGraph.grabPaymentGraph.provide())
            .userPrivacy(UserPrivacyModuleDefaults.provide())
            .time(TimeComponent.holder.provide())
            .build()
            .viewModel() as T
    }
}
