package app.reveal

import androidx.compose.ui.geometry.Rect

/** Receiver of a revealable's overlay content: the bounds of the revealed element. */
class RevealScope(val revealableBounds: Rect)
