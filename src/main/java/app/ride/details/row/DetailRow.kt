package app.ride.details.row

import app.ride.details.DetailsEvent
import text.UiText

/** A row of the ride details as the payment preview builds it: a value, or actions of which one is the primary. */
data class DetailRow(val icon: Int, val title: UiText, val trailing: Trailing) {
    sealed interface Trailing {
        data class Value(val value: UiText) : Trailing

        data class Actions(val items: List<Action>) : Trailing {
            data class Action(val label: UiText, val event: DetailsEvent, val primary: Boolean)
        }
    }
}
