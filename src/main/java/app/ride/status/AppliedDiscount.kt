package app.ride.status

import text.UiText

/**
 * Used to represent applied personal discount which does not have status
 */
data class AppliedDiscount(val title: UiText, val subtitle: UiText?)
