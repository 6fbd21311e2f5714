package app.booking.action

/** Action of the ride creation knot (OfferPresenter's cancel of a submitted offer): request the offer [offerId] of the search [searchId] again. */
data class RideRequest(val searchId: String, val offerId: String)
