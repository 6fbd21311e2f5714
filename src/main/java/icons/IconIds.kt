package icons

import com.dormeria.passenger.R

/** Icons of the top bars' navigation buttons. */
object IconIds {
    @JvmField val close: Int = R.drawable.ic_close
}
