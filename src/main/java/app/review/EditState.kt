package app.review

import text.UiText

/** The rating screen's one-off message: why the criteria could not be loaded. */
data class EditState(val message: UiText)
