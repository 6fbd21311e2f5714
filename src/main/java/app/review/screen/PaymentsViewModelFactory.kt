package app.review.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.AuthenticationProvider
import app.di.DependencyGraph
import app.graph.ObjectGraphCreator
import app.payment3.TripProvider
import app.bootstrap2.SessionProvider

object PaymentsViewModelFactory : ViewModelProvider.Factory {

    /**
     * This builds a new ScreenComponent from the shared provider instances. modelClass is ignored,
     * and the unchecked cast assumes the caller asks for the type viewModel() returns.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ScreenComponent
            .builder()
            .sessionProvider(SessionProvider.instance())
            .objectGraphCreator(
                ObjectGraphCreator.instance(),
            ).authenticationProvider(
                AuthenticationProvider.instance(),
            ).tripProvider(TripProvider.instance())
            .dependencyGraph(DependencyGraph.instance())
            .build()
            .viewModel() as T
}
