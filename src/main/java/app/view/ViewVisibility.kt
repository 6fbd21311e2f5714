/*
 * Visibility shorthands; hidden views use GONE, so they take no layout space.
 */
package app.view

import android.view.View

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.setVisibleOrGone(visible: Boolean) = if (visible) makeVisible() else makeGone()
