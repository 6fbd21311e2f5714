/*
 * Builds the screen's ViewModel through a Dagger component that is wired with the app-wide
 * service, payment and time instances and with an Item holding the given slug, which may be null.
 */
package calrivik

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import app.time.TimeComponent

/**
 * Builds the Ticket Shop ViewModel from its component for the given slug.
 */
class CalriVikViewModelFactory(
    private val slug: String?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = DaggerCalriVikComponent.builder()
            .serviceContainer(ServiceContainer.instance)
            .paymentGraph(PaymentGraph.instance)
            .timeComponent(TimeComponent.instance)
            .item(Item(slug = slug))
            .build()
        
        // A new component, and with it a new object graph, is built on every create call.
        return component.viewModel() as T
    }
}
