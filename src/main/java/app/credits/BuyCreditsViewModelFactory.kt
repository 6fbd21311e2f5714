/*
 * Supplies the credits view model by building a graph from the current session and payment graph,
 * then casting its viewModel() to T.
 */
package app.credits

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bootstrap2.SessionProvider
import app.payment3.PaymentGraph

class BuyCreditsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        FieldUtils.builder()
            .session(SessionProvider.get())
            .paymentGraph(PaymentGraph.get())
            .build()
            .viewModel() as T
}
