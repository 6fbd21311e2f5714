/*
 * Lists every event that feeds the navigation state. Lifecycle, timer and back events are
 * singleton objects, while destination, deep-link and fragment events carry what they concern. The
 * data classes compare by payload, so two DestinationPushed events for equal destinations are
 * equal.
 */
package app.navigation.state

import androidx.fragment.app.Fragment
import app.destination.Destination

sealed class NavigationChange {
    data object ProcessorAttached : NavigationChange()
    data object Timeout : NavigationChange()
    data object Pause : NavigationChange()
    data object Resume : NavigationChange()
    data object Start : NavigationChange()
    data object ClearAll : NavigationChange()
    data object BackPressed : NavigationChange()

    /** What the startup checks found; null when they found nothing to show. */
    data class WorkflowDetected(val destination: Destination?, val replace: Boolean) : NavigationChange()
    /**
     * The destination popped, pushed, completed or changed in each case is the screen the event
     * concerns.
     */
    data class DestinationPopped(val destination: Destination) : NavigationChange()
    data class DestinationPushed(val destination: Destination) : NavigationChange()
    data class DestinationCompleted(val destination: Destination) : NavigationChange()
    data class DestinationChanged(val destination: Destination) : NavigationChange()
    data class DeepLinkResolved(val destination: Destination) : NavigationChange()
    data class FragmentAttached(val fragment: Fragment) : NavigationChange()
    data class FragmentDetached(val fragment: Fragment) : NavigationChange()
}
