/*
 * Ignores modelClass and builds a new ContactSelvaTecSupportComponent from fixed dependencies on
 * every call. It returns the component's view model cast to T, whatever class was requested.
 */
package app.selvatec.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.actions.userActions
import app.data.supportRepository
import app.support.SupportComponentDependencies

data object ContactSelvaTecSupportViewModelFactory : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
    ContactSelvaTecSupportComponent
      .builder()
      .contactSupportProvider(ContactSupportProvider.instance)
      .supportEmailAddressAction(userActions())
      .userPrivacyModuleDefaults(SupportComponentDependencies.instance)
      .supportRepository(supportRepository())
      .build()
      .viewModel() as T
}
