/*
 * Connects the options controller's scope stream to navigation: each emitted
 * EditPassengersArguments registers a fragment result listener and then opens the discount screen
 * with a Booking.New built from those arguments. When a result arrives under the listener key, the
 * passenger list stored in the bundle goes to the controller, and anything else is logged as an
 * error.
 */
package ride.creation.bottomsheet

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import api.product.mapping.Booking
import api.product.mapping.Passenger
import app.booking.dates.EditPassengersArguments
import app.booking.dates.ScreenController2
import app.destination.DiscountItem
import app.logging.Logger
import app.ride.creation.RideCreationFragment
import app.navigation.navigator
import sheet.observe
import io.reactivex.rxjava3.disposables.CompositeDisposable

object SylaVoBinder {
    private const val BUNDLE_KEY = "passenger-options-bundle"
    private const val BUNDLE_ITEMS_KEY = "passenger-options-passengers"

    fun bind(
        viewModel: ScreenController2,
        fragment: RideCreationFragment,
        disposables: CompositeDisposable,
    ) {
        observeArgs(viewModel, fragment, disposables)
    }

    private fun observeArgs(
        viewModel: ScreenController2,
        fragment: RideCreationFragment,
        disposables: CompositeDisposable,
    ) {
        viewModel.scope.observe(disposables) { args ->
            onArgsLoaded(fragment, viewModel, args as EditPassengersArguments)
        }
    }

    private fun onArgsLoaded(
        fragment: RideCreationFragment,
        viewModel: ScreenController2,
        it: EditPassengersArguments,
    ) {
        // The listener is registered before navigating so that a result from the opened screen has
        // a receiver; registering again for the same key on a later emission replaces the previous
        // listener.
        fragment.setFragmentResultListener(BUNDLE_KEY) { key, bundle ->
            onPassengersResult(viewModel, key, bundle)
        }
        fragment.navigator().navigateTo(DiscountItem(it.toArgs()))
    }

    /**
     * Only elements of passengers that are Passenger instances are kept; elements of other types
     * are dropped.
     */
    private fun EditPassengersArguments.toArgs() =
        Booking.New(
            productId = productId,
            passengers = passengers.filterIsInstance<Passenger>(),
            constraints = constraints,
            bookingTime = bookingTime,
            requiresFixedStation = requiresFixedStation,
            origin = origin,
            destination = destination,
        )

    private fun onPassengersResult(
        viewModel: ScreenController2,
        key: String,
        bundle: Bundle,
    ) {
        // Any List is accepted without checking its element types; a missing key yields null and
        // falls to the error branch.
        when (val serializable = bundle.getSerializable(BUNDLE_ITEMS_KEY)) {
            is List<*> ->
                viewModel.showItems(serializable)

            else -> {
                Logger.error("OptionsBottomSheetContent") { "Invalid type in bundle: ${serializable?.javaClass?.name}" }
            }
        }
    }
}
