package model

import text.UiText

/** A dialog about the ride: only information, or with the alternative to cancel and buy a ticket. */
data class RideDialogData(val title: UiText, val message: UiText, val type: Type) {
    sealed interface Type {
        data object Info : Type

        data object WithAlternative : Type
    }
}
