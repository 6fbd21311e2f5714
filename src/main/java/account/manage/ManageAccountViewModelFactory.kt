package account.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import auth.LogoutComponent

/**
 * modelClass is not consulted, so callers must only request ManageAccountViewModel from this
 * factory.
 */
class ManageAccountViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new component graph is built on every create call, fed from the app graph read at that
        // moment, so the application must have set it up beforehand.
        val component = DaggerManageAccountComponent.builder()
            .userService(ServiceContainer.instance.userService)
            .logoutListener(LogoutComponent.instance.logoutListener)
            .build()
            .createManageAccountViewModel()

        return component as T
    }
}
