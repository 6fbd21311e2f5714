/*
 * Gives each passenger kind its drawable resource id. The when has no else branch, so every kind
 * needs its own branch here.
 */
package app.screen

import app.booking2.PassengerType.PassengerKind

/** The icon of a passenger type's kind. */
object ScreenMapper {
    fun map(kind: PassengerKind): Int = when (kind) {
        PassengerKind.ADULT -> R.drawable.passenger_type_adult
        PassengerKind.CHILD -> R.drawable.passenger_type_child
        PassengerKind.INFANT -> R.drawable.passenger_type_infant
        PassengerKind.FALLBACK -> R.drawable.passenger_type_fallback
    }
}
