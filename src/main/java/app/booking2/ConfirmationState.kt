/*
 * Tags an untyped, possibly null value as confirmed or unconfirmed through two serializable data
 * subclasses.
 */
package app.booking2

import java.io.Serializable

sealed class ConfirmationState : Serializable {
    abstract val value: Any?

    data class Unconfirmed(override val value: Any?) : ConfirmationState()
    data class Confirmed(override val value: Any?) : ConfirmationState()
}
