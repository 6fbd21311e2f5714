/*
 * Holds the description and message text used when sharing the app.
 */
package app.referral

import text.UiText

public data class ShareAppData(
    public val description: UiText,
    public val message: UiText,
)
