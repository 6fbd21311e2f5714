/*
 * Renders drawable resources into map marker bitmaps, optionally tinted, and memoizes them in a
 * process-wide map keyed by icon, tint and the context's current dark-mode state. getIcon computes
 * the key, renders through createIcon only when nothing is stored, and returns the stored
 * descriptor, so switching dark mode produces a separate entry.
 */
package map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import app.logging.LogLevel
import app.logging.Logger
import theme.isDarkMode
import java.util.HashMap

class MarkerIconCache(private val context: Context) {
    companion object {
        /**
         * Lives in the companion, so all instances share it, and entries are never removed.
         */
        private val iconCache = HashMap<Int, BitmapDescriptor>()
    }

    private fun createIcon(
        context: Context,
        iconRes: Int,
        tintColorRes: Int?
    ): BitmapDescriptor? {
        // mutate() keeps the tint from affecting other users of the same drawable; a missing
        // drawable yields null.
        val vector = ContextCompat.getDrawable(context, iconRes)?.mutate() ?: return null
        val height = vector.intrinsicHeight
        val width = vector.intrinsicWidth
        vector.setBounds(0, 0, width, height)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        tintColorRes?.also { tintRes ->
            val tint = ContextCompat.getColor(context, tintRes)
            DrawableCompat.setTint(vector, tint)
        }

        vector.draw(Canvas(bitmap))

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Example: iconRes 1, colorRes 2, dark mode gives ((17*31+1)*31+2)*31+0 = 507470; light mode
     * adds 1 instead.
     */
    private fun computeCacheKey(iconRes: Int, colorRes: Int, isDarkMode: Boolean): Int {
        var hash = 17
        hash = 31 * hash + iconRes
        hash = 31 * hash + colorRes
        hash = 31 * hash + if (isDarkMode) 0 else 1
        return hash
    }

    fun getIcon(iconRes: Int, tintColorRes: Int? = null): BitmapDescriptor? {
        // Untinted icons use colorRes 0, so they share one entry per icon and mode.
        val cacheKey = computeCacheKey(iconRes, tintColorRes ?: 0, context.isDarkMode)
        if (iconCache[cacheKey] == null) {
            val newIcon = createIcon(context, iconRes, tintColorRes)
            // A failed render is not stored, so the next call retries it.
            newIcon?.let { iconCache[cacheKey] = newIcon }
        } else if (Logger.isEnabled(LogLevel.DEBUG)) {
            Logger.debug(this, "$iconRes:$tintColorRes: Cache Hit!")
        }

        val result = iconCache[cacheKey]
        return result
    }
}
