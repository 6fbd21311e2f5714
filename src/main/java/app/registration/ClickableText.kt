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
        data class Text(val value: String) : Form

        sealed interface Choice : Form {
            data class Amount(val value: String) : Choice
            data class Rate(val value: String) : Choice
            data class Mode(val value: String) : Choice
        }

        sealed interface Flags : Form {
            data class Accept(val value: Boolean) : Flags
            data class Notify(val value: Boolean) : Flags
            data class Locale(val value: Boolean) : Flags
            data class Region(val value: Boolean) : Flags
        }
    }

    sealed interface ClickEvent : ClickableText {
        data object Paypal : ClickEvent
        data object Sepa : ClickEvent
        data object CreditCard : ClickEvent
        data object Details : ClickEvent
        data object Continue : ClickEvent
        data object Back : ClickEvent
        data class Selected(val value: SelectableItem) : ClickEvent
    }

    sealed interface Navigation : ClickableText {
        data object Close : Navigation
        data object Retry : Navigation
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
