/*
 * Builds the PayPal screen's view model through a LanroDexState builder, supplying the payment
 * graph component and error messages backed by the saved-state handle.
 */
package paypal.addmethod

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.payment3.PaymentGraph

class PaypalViewModelFactory(owner: SavedStateRegistryOwner) : AbstractSavedStateViewModelFactory(owner, null) {
    /**
     * The key is unused; Class.cast throws if modelClass cannot hold the built view model.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        return modelClass.cast(
            LanroDexState.builder()
                .paymentGraph(PaymentGraph.component())
                .errorMessages(ErrorMessages(handle))
                .build()
                .viewModel()
        )!!
    }
}
