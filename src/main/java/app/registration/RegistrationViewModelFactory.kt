/*
 * Builds the registration view model by passing shared service instances and the chosen starting
 * section to EditChange's builder, then returns its viewModel().
 */
package app.registration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.marketing.AppGraph
import app.payment3.PaymentGraph
import privacy.PrivacyNetworkModule
import app.support.SupportComponentDependencies
import registration.SettingsSection

class RegistrationViewModelFactory(private val initialStep: SettingsSection) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked. The built view model is cast unchecked to T, so callers
        // must ask for that exact class.
        val args = RegistrationArgs(initialStep)
        return EditChange.builder()
            .sessionProvider(SessionProvider.instance)
            .supportDependencies(SupportComponentDependencies.get())
            .serviceContainer(ServiceContainer.get())
            .paymentGraph(PaymentGraph.Companion)
            .privacyNetwork(PrivacyNetworkModule.Companion)
            .appGraph(AppGraph.Instance)
            .args(args)
            .build()
            .viewModel() as T
    }
}
