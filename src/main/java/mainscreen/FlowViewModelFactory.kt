/*
 * Makes the main screen's view model by building DaggerMainComponent from the session,
 * notifications holder, time and dispatching singletons, then reading its view model.
 */
package mainscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.injection2.DaggerMainComponent
import app.notifications.NotificationsHolder
import app.time.TimeComponent
import dispatching.DispatchingComponent
import session.SessionComponent

/** Builds the main screen's view model through DaggerMainComponent from the app's components. */
object FlowViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is not read: every request gets the component's view model, and each call builds
     * a new component.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DaggerMainComponent.builder()
            .setSessionModule(SessionComponent.get())
            .setNavigationModule(NotificationsHolder.instance)
            .setScreenModule(TimeComponent.instance)
            .setFeatureModule(DispatchingComponent.get())
            .build()
            .viewModel as T
}
