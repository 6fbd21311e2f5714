package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ride.creation.RideCreationFragment
import app.ride.creation.viewmodel.RideCreationViewModel
import sheet.BottomSheetContent

/** The product selection step of the ride creation sheet: the product picked on the map, confirmed or dropped. */
class ProductSelectionContent(private val model: RideCreationViewModel.ContentModel) : BottomSheetContent<RideCreationFragment> {

    override val content: @Composable () -> Unit = {
        val state by model.selection.collectAsState(ProductSelectionViewState(null, null))
        ProductSelectionContent(state, model::confirm, model::dismiss)
    }
}
