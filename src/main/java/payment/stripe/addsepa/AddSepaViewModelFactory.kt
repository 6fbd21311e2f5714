/*
 * Builds the view model by returning the SEPA component's view model for any requested class, cast
 * without a check.
 */
package payment.stripe.addsepa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sepa.SepaComponent

internal class AddSepaViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SepaComponent.get().viewModel()
            as T
}
