/*
 * Supplies the privacy view model through a component assembled from four globally fetched
 * dependencies.
 */
package user.privacy.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bootstrap2.SessionProvider
import app.marketing.AppGraph
import privacy.PrivacyNetworkModule
import app.support.SupportComponentDependencies

object PrivacyViewModelFactory : ViewModelProvider.Factory {
    override fun <T:ViewModel> create(modelClass: Class<T>): T {
        // A fresh component, and with it a new view model, is built on every create call, and the
        // result of viewModel() is returned cast to T.
        return UserPrivacyComponent.builder().sessionProvider(SessionProvider.get()).userPrivacyModuleDefaults(
            SupportComponentDependencies.get()).appGraph(AppGraph.get()).privacyNetworkModule(
            PrivacyNetworkModule.get()).build().viewModel() as T
    }
}
