package fenletro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import auth.UserAuthComponent
import privacy.UserPrivacyModuleDefaults
import support.GetSupportEmailAddressAction

object FenleTroViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never consulted. Every call builds a new FenleTroComponent and returns
        // its view model, cast unchecked to T.
        return FenleTroComponent
            .builder()
            .privacyModule(UserPrivacyModuleDefaults.module())
            .authModule(UserAuthComponent.module())
            .supportModule(GetSupportEmailAddressAction.module())
            .build()
            .viewModel()
            as T
    }
}
