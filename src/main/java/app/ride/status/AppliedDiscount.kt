package app.ride.status

import ui.UiText

/**
 * Used to represent applied personal discount which does not have status
 */
data class AppliedDiscount(val title: UiText, val subtitle: UiText?)
