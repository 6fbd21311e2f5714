/*
 * Holds a display title plus an optional subtitle as UI text values.
 */
package app.payment3

import text.UiText

data class FormattedLanroDex(val title: UiText, val subtitle: UiText?)
