package app.registration

/**
 * What the rows of the registration steps send when used: details form edits and links, the
 * add-payment-method rows, and the consent switches of the permissions step.
 */
sealed interface ClickEvent {
    sealed interface Form : ClickEvent {
        data class OpenLink(val url: String) : Form

        sealed interface TextChanged : Form {
            val value: String
            data class FirstName(override val value: String) : TextChanged
            data class LastName(override val value: String) : TextChanged
            data class Email(override val value: String) : TextChanged
        }

        sealed interface Toggled : Form {
            val checked: Boolean
            data class Receipts(override val checked: Boolean) : Toggled
            data class Newsletters(override val checked: Boolean) : Toggled
            data class MinimumAge(override val checked: Boolean) : Toggled
            data class Terms(override val checked: Boolean) : Toggled
        }
    }

    sealed interface Payment : ClickEvent {
        data object AddCard : Payment
        data object AddSepaDebit : Payment
        data object AddPayPal : Payment
    }

    sealed interface Consent : ClickEvent {
        data class PermissionChanged(val permission: Permission, val granted: Boolean) : Consent {
            enum class Permission { DISCOUNTS, ANALYTICS }
        }
    }
}
