package app.registration

import app.payment.ui.SelectableItem

/**
 * What the registration screen's content sends to its fragment: edits of the details form, clicks
 * on the payment step, and navigation (close, retry, links, consent toggles of the permissions
 * step).
 */
sealed interface ClickableText {

    sealed interface Form : ClickableText {
        data object Submit : Form
        data class FirstName(val value: String) : Form

        sealed interface Choice : Form {
            data class LastName(val value: String) : Choice
            data class Email(val value: String) : Choice
            data class Link(val value: String) : Choice
        }

        sealed interface Flags : Form {
            data class Terms(val value: Boolean) : Flags
            data class Newsletters(val value: Boolean) : Flags
            data class Receipts(val value: Boolean) : Flags
            data class MinimumAge(val value: Boolean) : Flags
        }
    }

    sealed interface ClickEvent : ClickableText {
        data object Paypal : ClickEvent
        data object Sepa : ClickEvent
        data object CreditCard : ClickEvent
        data object ClearSelection : ClickEvent
        data object Continue : ClickEvent
        data object Back : ClickEvent
        data class Selected(val value: SelectableItem) : ClickEvent
    }

    sealed interface Navigation : ClickableText {
        data object NextStep : Navigation
        data object UpdatePermissions : Navigation
        data class Open(val value: String) : Navigation
        data class Consent(val kind: Kind, val value: Boolean) : Navigation {
            enum class Kind { ANALYTICS, DISCOUNTS }
        }
    }

    /** A link of the details step; clicking it opens [url]. */
    object EditChange {
        data class Event(val url: String)
    }

    /** The consents the permissions step asks for. */
    object Kind {
        object Permission {
            enum class Type { DISCOUNTS, ANALYTICS }
        }
    }
}
