/*
 * Builds the unauthorized view model from the logout component, whatever class is requested.
 */
package auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserUnauthorizedViewModelFactory :
    ViewModelProvider.Factory {

    /**
     * LogoutComponent.instance must already be assigned, or the lateinit read throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FieldUtils.builder()
            .logoutComponent(LogoutComponent.instance)
            .build()
            .viewModel() as T
    }
}
