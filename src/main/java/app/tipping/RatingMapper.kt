package app.tipping

import text.UiText

/**
 * One-off outcomes of the tipping dialog: an error to show, or the tip went through.
 */
sealed interface RatingMapper {
    data class Error(val message: UiText) : RatingMapper
    data object Success : RatingMapper
}
