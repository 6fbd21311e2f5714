package promo

import text.UiText

/** One personal discount in the list: its [title], the validity and value lines, whether it is open ended, and an action's text. */
data class PromoContentDefaults(
    val id: String,
    val title: UiText,
    val description: UiText?,
    val showOpenEnded: Boolean,
    val actionText: String?,
)
