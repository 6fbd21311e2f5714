package ride.creation.bottomsheet

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import app.booking.dates.ScreenController
import app.booking.dates.SearchArgs
import sheet.observe
import app.ride.creation.RideCreationFragment
import app.destination.CompositionContext
import io.reactivex.rxjava3.disposables.CompositeDisposable
import places.MapSegment
import app.logging.LogLevel
import app.logging.Logger
import app.navigation.navigator

/**
 * Opens the search screen whenever the controller emits navigation args and feeds the chosen
 * location back to it.
 */
object LocationSearchNavigator {
    fun bind(screen: ScreenController, fragment: RideCreationFragment, disposables: CompositeDisposable) {
        // Registered as the sheet binds, so a search result also reaches a screen made again while
        // the search was open (a theme or language switch). A later call replaces the listener for
        // this key, so only one is ever active.
        fragment.setFragmentResultListener("search-fragment-bundle") { _, bundle ->
            onSearchResult(screen, bundle)
        }
        collectNavigation(screen, fragment, disposables)
    }

    private fun collectNavigation(screen: ScreenController, fragment: RideCreationFragment, disposables: CompositeDisposable) {
        screen.screen().observe(disposables) { args ->
            openSearch(fragment, screen, args as SearchArgs)
        }
    }

    private fun openSearch(fragment: RideCreationFragment, screen: ScreenController, args: SearchArgs) {
        // The search screen answers under the key it is opened with; its title names the location searched,
        // and it opens with the step's address typed.
        fragment.navigator().navigate(CompositionContext("search-fragment-bundle", args.lounge, args.searchAddress))
    }

    private fun onSearchResult(screen: ScreenController, bundle: Bundle) {
        // Only a ResolvedRideSetting reaches the controller. Any other type, or a missing entry
        // (null), is logged and dropped.
        when (val serializable = bundle.getSerializable("search-fragment-location")) {
            is MapSegment.ResolvedRideSetting -> screen.onEvent(serializable)
            else -> {
                // Skips building the message when error logging is off.
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(
                        "LocationSelectionBottomSheetContent",
                        "Invalid type of serializable: ${serializable?.javaClass?.simpleName}",
                        null,
                    )
                }
            }
        }
    }
}
