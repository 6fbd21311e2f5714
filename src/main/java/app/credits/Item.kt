/*
 * Each property is an Android string resource id, and it becomes text only when resolved with a
 * Context.
 */
package app.credits

import app.strings.R

/** The buy-credits screen's texts. */
object Item {
    val noPackagesMessage = R.string.credits_no_packages_message
    val creditsAddedMessage = R.string.credits_added_message
    val openAction = R.string.credits_item_open_action
}
