/*
 * Supplies the priming view model: each create call builds a new LocationPrimingComponent from the
 * app-wide component and casts its view model to the requested type.
 */
package location.priming

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import di.AppComponent

object PermissionRationaleViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = LocationPrimingComponent.builder()
            .appComponent(AppComponent.get())
            .build()

        return component.viewModel() as T
    }
}
