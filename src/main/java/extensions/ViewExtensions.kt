package extensions

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import text.UiText

/** This many dp in pixels on [resources]' display. */
fun Float.dpToPx(resources: Resources): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun TextView.setUiText(text: UiText) {
    this.text = text.resolve(context)
}
