/*
 * Shows the time-selection progress view, fed by the ProgressScreen state stream. Until the stream
 * emits, the initial state is NowState(false). The Later and Now options are mapped to onComplete
 * and onProgress, each click is tracked first, and one shown event is tracked each time the sheet
 * enters composition.
 */
package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import events.TimeSelectionLaterClicked
import events.TimeSelectionNowClicked
import events.TimeSelectionShown
import app.ride.creation.RideCreationFragment
import sheet.BottomSheetContent
import app.booking.dates.ProgressScreen
import app.booking.dates.ToggleState
import app.tracking.track

class TimeSelectionBottomSheetContent(
    private val viewModel: ProgressScreen
) : BottomSheetContent<RideCreationFragment> {

    override val content: @Composable () -> Unit = {
        val state by viewModel.getProgressState().collectAsState(ToggleState.NowState(false))
        showProgressView(state as ToggleState) { handleEvent(it) }

        LaunchedEffect(Unit) {
            track(TimeSelectionShown)
        }
    }

    private fun handleEvent(option: TimeOption) {
        when (option) {
            // Options are matched against their singleton INSTANCE values by equality. Later
            // completes directly, while Now advances the progress.
            TimeOption.TimeLater.INSTANCE -> {
                track(TimeSelectionLaterClicked)
                viewModel.onComplete()
            }
            TimeOption.TimeNow.INSTANCE -> {
                track(TimeSelectionNowClicked)
                viewModel.onProgress()
            }
        }
    }
}
