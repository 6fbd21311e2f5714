package passenger.dialog

import androidx.annotation.DrawableRes
import app.booking2.PassengerOption
import app.booking2.PassengerType
import text.UiText

/** One row of the passenger selection dialog: a passenger type to pick, or an option to set. */
sealed class SeatEntry {

    /** A passenger type page; [selected] marks the type the passenger gets. */
    data class PassengerEntry(
        val type: PassengerType,
        @DrawableRes val icon: Int,
        val name: UiText,
        val info: UiText?,
        val selected: Boolean,
    ) : SeatEntry()

    /** An option of the passenger (ticket, card, bike...), with its current value. */
    data class SeatChoice(
        val option: PassengerOption,
        @DrawableRes val iconRes: Int,
    ) : SeatEntry()

    /** A known option with its icon. */
    data class OptionEntry(
        val value: PassengerOption,
        @DrawableRes val icon: Int,
    ) : SeatEntry()
}
