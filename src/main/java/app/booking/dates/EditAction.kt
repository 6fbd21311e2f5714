package app.booking.dates

import app.booking.CancellationNote

/** ActionsSignalFeature's actions: a cancellation note for the screen to show. */
sealed class EditAction {
    class EditCancellationNote(private val note: CancellationNote) : EditAction() {
        fun cancellationNote() = note
    }
}
