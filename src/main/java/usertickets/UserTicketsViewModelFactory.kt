/*
 * Creates the user tickets view model for ViewModelProvider by building a UserTicketsComponent
 * from the shared services, payment graph, connectivity and time components. It ignores modelClass
 * and casts the component's view model to T, whatever class was requested.
 */
package usertickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.connectivity.Connectivity
import app.payment3.PaymentGraph
import app.time.TimeComponent

object UserTicketsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UserTicketsComponent.builder()
            .services(ServiceContainer.get())
            .paymentGraph(PaymentGraph.get())
            .connectivity(Connectivity.get())
            .time(TimeComponent.get())
            .build()
            .viewModel() as T
    }
}
