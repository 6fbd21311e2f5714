/*
 * Shows a list of fixed-station ride settings in a bottom sheet and routes the list's events back
 * to the screen controller. The composable collects the controller's state flow, showing an empty
 * list until the flow emits. Binding only narrows the host fragment to RideCreationFragment before
 * handing off to the interface's default binding.
 */
package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.Fragment
import app.booking.dates.ScreenController
import app.ride.creation.RideCreationFragment
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import places.MapSegment.ResolvedRideSetting
import sheet.BottomSheetContent
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FixedStationBottomSheetContent(
    private val viewModel: ScreenController,
) : BottomSheetContent<Fragment> {
    override val content: @Composable () -> Unit = {
        val items by (viewModel.stateFlow() as Flow<List<ResolvedRideSetting>>)
            .collectAsState(initial = emptyList())
        EditState.FixedStationList(items.toImmutableList()) {
            when (it) {
                is RequirementCheck.Event ->
                    viewModel.onEvent(it.value)

                RequirementCheck.Close ->
                    viewModel.close()
            }
        }
    }

    /**
     * Casts the host, so binding to a Fragment that is not a RideCreationFragment throws
     * ClassCastException.
     */
    override fun bind(
        fragment: Fragment,
        disposables: CompositeDisposable,
    ) = observeState(fragment as RideCreationFragment, disposables)

    // Uses the interface's default binding.
    fun observeState(
        fragment: RideCreationFragment,
        disposables: CompositeDisposable,
    ) = super.bind(fragment, disposables)
}
