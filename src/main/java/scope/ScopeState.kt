package scope

import androidx.compose.ui.geometry.Rect
import app.reveal.Revealable

/** The bounds of a revealable's layout, as its overlay scope holds them. */
fun toScopeState(layout: Revealable.Layout): Rect = Rect(layout.offset, layout.size)
