/*
 * Supplies the payments screen's view model by building a ScreenComponent from five process-wide
 * components and returning the view model that component exposes.
 */
package app.review.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.payment3.PaymentGraph
import app.support.SupportComponentDependencies
import app.time.TimeComponent

object PaymentsViewModelFactory : ViewModelProvider.Factory {

    /**
     * Every call builds a new component. modelClass is ignored and the result is cast to T
     * unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ScreenComponent
            .builder()
            .setAppComponent(SessionProvider.instance)
            .setCoreComponent(ServiceContainer.get())
            .setNavigationComponent(SupportComponentDependencies.get())
            .setDataComponent(PaymentGraph.instance)
            .setUiModule(TimeComponent.instance)
            .build()
            .viewModel as T
}
