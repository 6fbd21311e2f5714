package buttons

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import kotlin.time.Duration

/**
 * A rounded button that stays disabled while its background fills from start to end over
 * [duration]; once full it is enabled and clicks reach [onClick].
 */
@Composable
fun TimedButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    duration: Duration,
    contentColor: Color,
    disabledContentColor: Color,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    val progress = remember(duration) { Animatable(if (duration.isPositive()) 0f else 1f) }
    LaunchedEffect(duration) {
        val millis = duration.inWholeMilliseconds.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        progress.animateTo(1f, tween(durationMillis = millis, easing = LinearEasing))
    }
    val enabled = progress.value >= 1f
    Box(
        modifier = modifier
            .sizeIn(minWidth = 116.dp, minHeight = 36.dp)
            .clip(RoundedCornerShape(50))
            .background(backgroundColor.copy(alpha = backgroundColor.alpha * 0.4f))
            .drawBehind { drawRect(backgroundColor, size = size.copy(width = size.width * progress.value)) }
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (enabled) contentColor else disabledContentColor) {
            content()
        }
    }
}
