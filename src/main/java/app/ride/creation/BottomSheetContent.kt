/*
 * Renders the ride-creation bottom sheet. currentSheet picks the sheet content from the view
 * model's location step, booking step, loading flag and current product. BottomSheetContent draws
 * that content in an animated themed box and binds it to the fragment. The chosen content is
 * remembered until one of those four inputs changes. A new content instance restarts the binding
 * effect, and the previous subscriptions are disposed first.
 */
package app.ride.creation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import api.product.mapping.LocationKind
import app.ride.creation.viewmodel.RideBookingModel.Step
import app.ride.creation.viewmodel.RideCreationViewModel
import ride.creation.bottomsheet.DestinationUseCaseFactory
import ride.creation.bottomsheet.DisplayFactory
import ride.creation.bottomsheet.FixedStationBottomSheetContent
import ride.creation.bottomsheet.LoadingBottomSheet
import ride.creation.bottomsheet.LocationSelectionContentFactory
import ride.creation.bottomsheet.OptionsBottomSheetContent
import ride.creation.bottomsheet.OriginUseCaseFactory
import ride.creation.bottomsheet.PrebookingTimeSelectionContent
import ride.creation.bottomsheet.PriceFactory
import ride.creation.bottomsheet.TimeSelectionFactory
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import theme.AppTheme
import io.reactivex.rxjava3.disposables.CompositeDisposable
import sheet.BottomSheetContent

@Composable
internal fun BottomSheetContent(
    fragment: RideCreationFragment,
    content: BottomSheetContent<RideCreationFragment>,
    modifier: Modifier = Modifier,
    animationEnd: () -> Unit
) {
    // Finish listener for animateContentSize. The sizes are ignored; it only tells the caller that
    // a resize animation has ended.
    fun onAnimationFinished(initialSize: IntSize, targetSize: IntSize) {
        animationEnd()
    }
    // The caller's modifier is chained after the background, width, minimum height and size
    // animation, so it adds to them rather than replacing them.
    Box(
        modifier = Modifier
            .background(AppTheme.colors.bg100)
            .fillMaxWidth()
            .heightIn(min = 100.dp)
            .animateContentSize(finishedListener = ::onAnimationFinished)
            .then(modifier),
        contentAlignment = Alignment.TopStart
    ) {
        content.content()
    }

    // Binds the content to the fragment while the content stays in composition
    DisposableEffect(content) {
        // A fresh container is made for each content instance. It holds the subscriptions that
        // bind creates and is disposed through BottomSheetEffectResult when the content changes or
        // leaves composition.
        val disposables = CompositeDisposable()
        content.bind(fragment, disposables)
        BottomSheetEffectResult(disposables)
    }
}

/**
 * The sheet of the current step, null while the product is picked: the loading sheet until the
 * products are in, the pickup, the destination (a fixed station when the product is served at
 * them), then the time (a later one picked on the
 * pre-booking sheet), the offers, the ride's options and the booking.
 */
@Composable
internal fun currentSheet(viewModel: RideCreationViewModel): BottomSheetContent<RideCreationFragment>? {
    val locationStep by viewModel.locations.step.collectAsState()
    val bookingStep by viewModel.booking.step.collectAsState()
    // Starting from true keeps the loading sheet up until the LiveData delivers its first value.
    val isLoading by viewModel.content.isLoading.observeAsState(true)
    val product by viewModel.content.currentProduct.collectAsState()
    // Only these four values are keys, so other view-model values read inside, such as the fixed
    // stations or dateTime, are captured when the sheet is built.
    return remember(locationStep, bookingStep, isLoading, product) {
        @Suppress("UNCHECKED_CAST")
        when {
            isLoading -> LoadingBottomSheet.INSTANCE as BottomSheetContent<RideCreationFragment>
            locationStep == LocationKind.Departure -> DestinationUseCaseFactory.provideDestinationUseCase(LocationSelectionContentFactory(), viewModel.locations)
            // With an Arrival step, the fixed-station sheet is chosen when fixedStations() is
            // non-null; otherwise the next branch applies.
            locationStep == LocationKind.Arrival && viewModel.fixedStations() != null ->
                FixedStationBottomSheetContent(viewModel.fixedStations()!!) as BottomSheetContent<RideCreationFragment>
            locationStep == LocationKind.Arrival -> OriginUseCaseFactory.provideOriginUseCase(LocationSelectionContentFactory(), viewModel.locations)
            bookingStep == Step.TIME -> TimeSelectionFactory.newInstance(viewModel.booking.time)
            // The PREBOOKING step requires booking.dateTime to be set, or the !! throws.
            bookingStep == Step.PREBOOKING -> PrebookingTimeSelectionContent(viewModel.booking.dateTime!!) as BottomSheetContent<RideCreationFragment>
            bookingStep == Step.OFFERS -> DisplayFactory.newInstance(viewModel.booking.offers)
            bookingStep == Step.OPTIONS -> OptionsBottomSheetContent(viewModel.booking.options) as BottomSheetContent<RideCreationFragment>
            bookingStep == Step.BOOKING -> PriceFactory.newInstance(viewModel.booking.booking)
            else -> null
        }
    }
}
