package util

import android.content.res.Resources

/** Density-independent pixels to pixels at the device's density. */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

fun dpToPx(dp: Int): Float = dp.toFloat().dpToPx()
