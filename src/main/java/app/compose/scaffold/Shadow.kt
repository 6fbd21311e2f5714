/*
 * Draws a drop shadow behind a composable. The shadow modifier hooks drawBehind and passes its
 * DrawScope to drawShadow, which paints an element-sized rectangle shifted by the offsets with an
 * optionally blurred framework Paint.
 */
package app.compose.scaffold

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.shadow(
	color: Color,
	offsetX: Dp,
	offsetY: Dp,
	blurRadius: Dp
) = drawBehind {
	drawShadow(
		color = color,
		offsetX = offsetX,
		offsetY = offsetY,
		blurRadius = blurRadius,
		drawScope = this
	)
}

private fun drawShadow(
	blurRadius: Dp, color: Color, offsetX: Dp, offsetY: Dp, drawScope: DrawScope
) {
	val canvas = drawScope.drawContext.canvas
	val paint = Paint()
	val frameworkPaint = paint.asFrameworkPaint()
	// A zero radius skips the mask filter, so the rectangle is drawn with hard edges.
	if (blurRadius != 0.dp) {
		frameworkPaint.maskFilter = (BlurMaskFilter(
			with(drawScope) { blurRadius.toPx() }, BlurMaskFilter.Blur.NORMAL
		))
	}
	frameworkPaint.color = color.toArgb()
	val leftPixel = with(drawScope) { offsetX.toPx() }
	val topPixel = with(drawScope) { offsetY.toPx() }
	// The offsets move the whole rectangle, so offsets of 4px and 8px on a 100x50 element give
	// corners (4,8) and (104,58).
	val rightPixel = leftPixel + drawScope.size.width
	val bottomPixel = topPixel + drawScope.size.height
	canvas.drawRect(
		left = leftPixel, top = topPixel, right = rightPixel, bottom = bottomPixel, paint = paint
	)
}
