/*
 * Bridges a TimelineScreen view model to bottom sheet content. The view state is collected with
 * lifecycle awareness, starting from Loading with empty text. OffersContent events go back to the
 * view model as either a dismiss or an offer selection.
 */
package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle


import app.ride.creation.RideCreationFragment

import sheet.BottomSheetContent

import kotlinx.coroutines.rx3.asFlow

import uitext.compose.ResolvableText

import app.tracking.track

internal class OffersBottomSheetContent(private val viewModel: TimelineScreen) : BottomSheetContent<RideCreationFragment> {

  override val content: @Composable () -> Unit = {
    val state by viewModel.viewState().collectAsStateWithLifecycle(initialValue = ConnectionsViewState.Loading(ResolvableText.Empty))
    OffersContent(state) { event ->
      when (event) {
        OfferClickEvent.Cancel -> {
          viewModel.onDismiss()
        }
        is OfferClickEvent.ItemClicked -> {
          // An item's analytics event is optional and is tracked before the selection is reported.
          event.analyticsEvent?.let { track(it) }
          viewModel.onOfferSelected(event.offer)
        }
      }
    }
    LaunchedEffect(Unit) {
      // Keyed on Unit, this collection starts once and is cancelled when the content leaves
      // composition.
      viewModel.analyticsEvents().asFlow().collect {
        track(it)
      }
    }
  }
}
