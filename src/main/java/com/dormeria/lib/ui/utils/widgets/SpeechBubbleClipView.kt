/*
 * Draws a pill-shaped bubble with a small tip pointing down from its bottom center, with a shadow,
 * and clips its children to that shape. The init block turns on drawing for this container and
 * uses a software layer so the paint's shadow layer is drawn for the path. Each onDraw pass
 * rebuilds the shape from the current width and height. The view's elevation is used both as the
 * shadow's vertical offset and as space kept free below the bubble.
 */
package com.dormeria.lib.ui.utils.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import extensions.dpToPx
import design.R.color as BadgeIcons

class SpeechBubbleClipView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cornerRadius = 8f
    /**
     * The 8 dp value becomes a pixel inset that pads the bubble from every edge and sets the tip's
     * size.
     */
    private val inset = cornerRadius.dpToPx(context.resources)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1f.dpToPx(context.resources)
        // The elevation is read once, at construction, so a later change does not move the shadow.
        setShadowLayer(
            2f.dpToPx(context.resources),
            0f,
            elevation,
            ResourcesCompat.getColor(context.resources, BadgeIcons.shadow, null),
        )
    }

    init {
        setClipToOutline(true)
        // A FrameLayout skips onDraw by default, and without this the bubble would never be drawn.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val currentHeight = height.toFloat()
        val currentWidth = width.toFloat()

        val bubbleRect = Path().apply {
            // The corner radius is half the height minus half the inset, so the ends are nearly
            // round. For example, at height 48 px and inset 8 px the radius is 24 − 4 = 20 px.
            addRoundRect(
                inset,
                inset,
                currentWidth - inset,
                currentHeight - inset - elevation,
                currentHeight / 2f - inset / 2f,
                currentHeight / 2f - inset / 2f,
                Path.Direction.CW,
            )
        }

        // Tip of the bubble, pointing down from the bottom center
        val triangle = Path().apply {
            // The tip's point sits one inset below the bubble's bottom edge, and its base is two
            // insets wide.
            moveTo(currentWidth / 2f, currentHeight - elevation)
            lineTo(
                currentWidth / 2f + inset,
                currentHeight - inset - elevation,
            )
            lineTo(
                currentWidth / 2f - inset,
                currentHeight - inset - elevation,
            )
            close()
        }

        bubbleRect.addPath(triangle)
        canvas.drawPath(bubbleRect, paint)
        // The clip is set after drawing, so it limits only what is drawn later on this canvas,
        // such as the children.
        canvas.clipPath(bubbleRect)
    }
}
