/*
 * Describes one permission row for display, with an optional titled link.
 */
package app.payment.ui

import app.registration.ClickableText
import text.UiText

data class PermissionItem(
    val title: UiText,
    val description: UiText,
    val isGranted: Boolean,
    val permissionType: ClickableText.Kind.Permission.Type,
    val link: Link? = null,
) {
    data class Link(val title: UiText, val url: String)
}
