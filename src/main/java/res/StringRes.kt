package res

import com.dormeria.passenger.R

/** Text resources of the fare texts. */
object StringRes {
    val quantity: Int get() = R.plurals.quantity
}
