package app.tipping

import androidx.annotation.StringRes
import payment.Money
import app.res.StringIds

// Error status of the custom tip input: the limit amount together with its label.
sealed interface TipAmount {
    val money: Money

    @get:StringRes val labelRes: Int

    /**
     * Both items hold the limit as money; only the string resource differs.
     */
    class MaxAmountItem(override val money: Money) : TipAmount {
        @StringRes override val labelRes = StringIds.stringDoor
    }

    class MinAmountItem(override val money: Money) : TipAmount {
        @StringRes override val labelRes = StringIds.stringRoute
    }
}
