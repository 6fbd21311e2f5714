/*
 * Returns a driver note's text when the note is a text note, and null otherwise.
 */
package app.booking3

import app.booking.model.DriverNote

fun errorMessage(note: DriverNote): String? = note.extractMessage()

private fun DriverNote.extractMessage(): String? = when (this) {
    is DriverNote.DriverNoteText -> text
    else -> null
}
