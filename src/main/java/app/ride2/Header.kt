package app.ride2

import text.UiText

/**
 * None means no header. Text always needs both a title and a subtitle.
 */
sealed class Header {
    data object None : Header()

    data class Image(
        val imageId: Int,
    ) : Header()

    data class Text(
        val title: UiText,
        val subtitle: UiText,
    ) : Header()

    // The timeline's names for the same three headers (TimelineMapperKt).
    data object NoHeader : Header()

    data class ImageHeader(val imageId: Int) : Header()

    data class TextHeader(val start: UiText, val end: UiText) : Header()
}
