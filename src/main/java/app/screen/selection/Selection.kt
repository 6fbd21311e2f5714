package app.screen.selection

import passenger.dialog.DialogArguments

/** Which passenger the passenger selection dialog is opened for: a new one, or the one at [Edit.index]. */
sealed class Selection {
    abstract val arguments: DialogArguments

    data class Add(override val arguments: DialogArguments.Add) : Selection()

    data class Edit(val index: Int, override val arguments: DialogArguments.Edit) : Selection()
}
