package passenger.selection

import app.mapping.SearchItemMapper
import di.AppComponent

/** The passenger selection dialog's graph: its view model over the seat entries made from the dialog's arguments. */
internal class BottomSheetContent private constructor(private val stateFactory: PassengerSelectionStateFactory) {

    fun viewModel(): PassengerSelectionViewModel =
        stateFactory.create(setOf(SearchItemMapper().mapToItems(stateFactory.passengerDialogArguments)))

    class Builder {
        private lateinit var stateFactory: PassengerSelectionStateFactory

        fun appComponent(appComponent: AppComponent) = this

        fun passengerSelectionStateFactory(factory: PassengerSelectionStateFactory) = apply { stateFactory = factory }

        fun build() = BottomSheetContent(stateFactory)
    }

    companion object {
        fun builder() = Builder()
    }
}
