package app.ride2

import text.UiText

/** A message about the ride for the status screen (TicketPurchaseModel: the bought ticket's state). */
data class ShowMessage(val message: UiText) : StationSceneEvent
