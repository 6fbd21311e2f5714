package app.reveal.config

import androidx.compose.ui.graphics.Color

/** How revealed content is drawn: its background behind the overlay. */
data class RevealConfig(val contentBackgroundColor: Color)
