/*
 * Outcomes of a receipt toggle. Checked asks for one, and Success and Failure report the server's
 * answer along with the action that produced it.
 */
package app.receipt.sync

import model.EditAction
import text.UiText

sealed class ReceiptResult {

    data class Checked(val on: Boolean) : ReceiptResult() {

        data class Success(
            val version: Int,
            val on: Boolean,
            val action: EditAction.ReceiptEditAction
        ) : ReceiptResult()

        data class Failure(
            val message: UiText?,
            val action: EditAction.ReceiptEditAction
        ) : ReceiptResult()
    }
}
