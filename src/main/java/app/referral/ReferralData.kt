/*
 * Holds the text, remaining invitation count, code and message for a referral.
 */
package app.referral

import text.UiText

public data class ReferralData(
    public val description: String,
    public val invitationsLeft: Int,
    public val code: String,
    public val message: UiText,
)
