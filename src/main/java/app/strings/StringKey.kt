package app.strings

import androidx.annotation.StringRes
import com.dormeria.passenger.R

/** Texts the view models name by key rather than by resource. */
enum class StringKey(@StringRes val resId: Int) {
    UPDATE_FAILED(R.string.update_failed),
}
