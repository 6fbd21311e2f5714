package app.terms

import app.destination.Authentication
import text.UiText
import app.resources2.ResourceIds
import navigation.Navigator

/**
 * The state of whether we should show a message about ToS changes and
 * navigate to the authentication screen.
 */
public sealed class TosNoticeState {

    /**
     * Shows nothing.
     */
    public object TosNoticeDisabled : TosNoticeState() {
        /**
         * showMessage is never called, so the caller shows nothing.
         */
        override fun displayMessage(showMessage: (UiText) -> Unit) {
            // Do nothing
        }

        /**
         * The navigator is ignored, so binding never changes the screen.
         */
        override fun bindNavigator(navigator: Navigator) {
            // Do nothing
        }

        override fun toString() = "Disabled"

        /**
         * The object is a singleton, so equality is by type and the hash is constant.
         */
        override fun equals(other: Any?) = other is TosNoticeDisabled

        override fun hashCode() = 393391201
    }

    /**
     * Shows the message and navigates to authentication.
     */
    public object TosNoticeEnabled : TosNoticeState() {
        override fun displayMessage(showMessage: (UiText) -> Unit) {
            // Calls showMessage exactly once with the resource-backed notice text.
            showMessage(UiText.CREATOR.fromResource(ResourceIds.tosNoticeMessage))
        }

        override fun bindNavigator(navigator: Navigator) {
            // Navigates as soon as a navigator is bound, not on a later event, so binding again
            // navigates again.
            navigator.navigate(Authentication)
        }

        override fun toString() = "Enabled"

        override fun equals(other: Any?) = other is TosNoticeEnabled

        override fun hashCode() = 472565948
    }

    /**
     * Displays or doesn't display the message.
     *
     *
     * @param showMessage called with the message to show.
     */
    public abstract fun displayMessage(showMessage: (UiText) -> Unit)

    /**
     * Navigates with the [navigator] if the notice is enabled.
     *
     *
     * @param navigator the [Navigator].
     */
    public abstract fun bindNavigator(navigator: Navigator)
}
