package app.mapping

import text.UiText

/** A passenger type's optional info as text. */
object EditChange {
    fun map(info: String?): UiText? = info?.let { UiText.fromString(it) }
}
