/*
 * Describes a Serializable passenger type by its id, name, optional info and one of four
 * PassengerKind values.
 */
package app.booking2

import java.io.Serializable

data class PassengerType(
    val id: String,
    val type: PassengerKind,
    val name: String,
    val info: String?
) : Serializable {
    enum class PassengerKind {
        ADULT,
        CHILD,
        INFANT,
        FALLBACK
    }
}
