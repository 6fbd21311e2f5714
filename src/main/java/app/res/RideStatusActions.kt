package app.res

/**
 * What the user did on the ride status screen (buttons, the floating map buttons, the unlock
 * slider and the help dialog); the screen hands each one to RideStatusFragment.handleAction.
 */
sealed interface RideStatusActions {
    data object Back : RideStatusActions
    data class CallDriver(val phoneNumber: String) : RideStatusActions
    data object OpenRideDetails : RideStatusActions
    data object CancelRide : RideStatusActions
    data object RateRide : RideStatusActions
    data object ShowTickets : RideStatusActions
    data object BuyTicket : RideStatusActions
    data object GiveTip : RideStatusActions
    data object OpenPayment : RideStatusActions
    data class SelectItem(val item: Any) : RideStatusActions
    data object ReportIssue : RideStatusActions
    data object ShareRide : RideStatusActions
    data object ShowRoute : RideStatusActions

    // Floating map buttons
    data object NavigateBackAction : RideStatusActions
    data object ShareAction : RideStatusActions
    data object MapAction : RideStatusActions
    data object MyLocationAction : RideStatusActions
    data object ToggleAction : RideStatusActions

    // The map moved by hand
    data object MapGesture : RideStatusActions

    // Unlock door header
    data object SlideUnlocked : RideStatusActions
    data class ContactHelp(val phoneNumber: String) : RideStatusActions

    // The ride status sheet's itinerary
    data class ItineraryHopClicked(val hop: Any) : RideStatusActions
    data object ItineraryClicked : RideStatusActions
}
