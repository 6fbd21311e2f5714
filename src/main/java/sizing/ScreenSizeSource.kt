/*
 * Measures the device screen as a square whose side is the larger of the display's pixel width and
 * height. The values are read from the context's resources each time measure is called.
 */
package sizing

import android.content.Context

/**
 * Retrieve size based on device screen displayMetrics.
 */
class ScreenSizeSource(private val context: Context) : SizeSource {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is ScreenSizeSource && context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }

    override suspend fun measure(): Size {
        val displayMetrics = context.resources.displayMetrics

        // For a 1080 by 2400 display, both dimensions become 2400.
        val maxDimension = pxDimension(
            maxOf(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )
        )

        // Square size taken from the larger screen side.
        return Size(maxDimension, maxDimension)
    }
}
