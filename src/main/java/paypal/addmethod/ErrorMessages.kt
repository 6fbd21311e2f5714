package paypal.addmethod

import androidx.lifecycle.SavedStateHandle

/** The add-PayPal screen's error text (a string resource), kept in its saved state so a recreated screen shows it again. */
class ErrorMessages(private val handle: SavedStateHandle) {
    var shown: Int?
        get() = handle[SHOWN]
        set(value) {
            handle[SHOWN] = value
        }

    private companion object {
        const val SHOWN = "paypal_error_message"
    }
}
