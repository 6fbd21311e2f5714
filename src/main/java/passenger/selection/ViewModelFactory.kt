/*
 * Supplies the passenger selection view model by building a component from the app component and a
 * state factory made from the dialog arguments.
 */
package passenger.selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import di.AppComponent
import passenger.dialog.DialogArguments

class ViewModelFactory(
    private val passengerDialogArguments: DialogArguments,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored. Each call builds a new component and returns its view model cast to
     * T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BottomSheetContent
        .builder()
        .appComponent(AppComponent.get())
        .passengerSelectionStateFactory(
            PassengerSelectionStateFactory(
                passengerDialogArguments = passengerDialogArguments
            )
        )
        .build()
        .viewModel()
        .run { this as T }
}
