/*
 * Builds a horizontal slide-to-unlock track on Compose's anchored-draggable state.
 * slideToUnlockContent creates a saveable AnchoredDraggableState with a Start and an End anchor,
 * and recomputes the End position from the track's measured width whenever its size changes. The
 * state's progress between the anchors drives three derived colors, the thumb icon and the
 * trailing track icon. When the settled value becomes End, a launched effect disables dragging and
 * calls the optional unlock callback. The private helpers below only build, update or read that
 * shared drag state.
 */
package composables

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.DraggableAnchorsConfig
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Linear interpolation between two colors based on the normalized fraction.
 */
private fun interpolateColor(fraction: Float, colorStart: Color, colorEnd: Color): Color {
    // The transition is complete once the drag progress reaches 80%
    val t: Float = (fraction / 0.8f).coerceIn(0f, 1f)
    // For example, a fraction of 0.4 gives t = 0.5, which is halfway between the colors. A
    // fraction of 0.9 clamps to 1, so the end color holds for the last 20% of the drag, and a
    // negative fraction clamps to 0.
    return lerp(colorStart, colorEnd, t)
}

/**
 * The switch happens at 0.8, the same point where the color interpolation finishes. A null icon in
 * the chosen state means no trailing icon is drawn.
 */
private fun selectIndicator(progress: Float, startState: TrackState, endState: TrackState): TrackIcon? =
    if (progress < 0.8f) startState.trackIcon else endState.trackIcon

@Composable
private fun drawActionCircle(
    iconRes: Int,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) {
    // The circle's size matches the one converted to pixels for the End anchor, so at End the
    // thumb sits flush with the track's right edge.
    Box(
        modifier =
            modifier
                .size(SlideToUnlockDefaults.ActionCircleSize)
                .padding(2.dp) // Pulls the circle in away from the rectangular edges
                .background(backgroundColor, CircleShape),
    ) {
        // A null content description marks the icon as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun slideToUnlockContent(
    startState: TrackState,
    trackText: String,
    modifier: Modifier = Modifier,
    endState: TrackState = startState,
    isEnabled: Boolean = true,
    startPosition: SwitchDirection? = SwitchDirection.Start,
    unlockCallback: (() -> Unit)? = null
) {
    val density: Density = LocalDensity.current
    val animationSpec: AnimationSpec<Float> = tween()
    val decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay()
    // Release must pass 80% of the anchor distance to settle at the other anchor. For anchors at 0
    // and 312px, that is 249.6px.
    val positionalThreshold: (totalDistance: Float) -> Float = { distance -> scaleToThreshold(distance) }
    val velocityThreshold: () -> Float = { getThresholdPx(density) } // about 100dp per second
    // The state is keyed on density, so a density change recreates it. The Saver restores the
    // settled value after recreation, using the same specs and thresholds.
    val dragState: AnchoredDraggableState<SwitchDirection> = rememberSaveable(
        density,
        saver = AnchoredDraggableState.Saver<SwitchDirection>(
            animationSpec,
            decayAnimationSpec,
            positionalThreshold,
            velocityThreshold,
        ),
    ) {
        // A null startPosition falls back to Start.
        createDragState(startPosition, positionalThreshold, velocityThreshold, animationSpec, decayAnimationSpec)
    }
    // Drag progress from the start anchor to the end anchor, in [0, 1]
    val progress: Float by remember(dragState) {
        // derivedStateOf lets readers update only when progress changes, not on every offset
        // change.
        derivedStateOf { getProgress(dragState) }
    }

    // This is seeded from isEnabled on first composition only. It is set to false after unlock, so
    // the thumb cannot be dragged back.
    var switchOn: Boolean by remember { mutableStateOf(isEnabled) }
    // The size is converted to pixels so the end anchor can be computed in the same units as the
    // track width.
    val actionCircleSizePx: Float = with(density) { SlideToUnlockDefaults.ActionCircleSize.toPx() }

    // Keying on both states rebuilds the derivation when either one changes. Progress is read
    // inside, so the color follows the drag.
    val trackColorValue: Color by remember(startState, endState) {
        derivedStateOf { interpolateColor(progress, startState.trackColor, endState.trackColor) }
    }
    val trackTextValue: Color by remember(startState, endState) {
        derivedStateOf { interpolateColor(progress, startState.trackTextColor, endState.trackTextColor) }
    }
    val thumbColor: Color by remember(startState, endState) {
        derivedStateOf {
            interpolateColor(progress, startState.actionCircleBackgroundColor, endState.actionCircleBackgroundColor)
        }
    }

    // Notify parent when we unlock
    LaunchedEffect(dragState.currentValue) {
        // The effect restarts each time the settled anchor changes. Only a change to End unlocks,
        // and a return to Start does nothing.
        val isUnlocked: Boolean = dragState.currentValue == SwitchDirection.End
        if (isUnlocked) {
            switchOn = false
            unlockCallback?.invoke()
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(trackColorValue, CircleShape)
            .onSizeChanged { size ->
                updateAnchors(actionCircleSizePx, dragState, size)
            }
    ) {
        // With a null startPosition no thumb is drawn, but the text and the trailing icon still
        // render.
        startPosition?.run {
            Box(
                modifier = Modifier
                    .size(SlideToUnlockDefaults.ActionCircleSize)
                    .offset { offsetToPosition(dragState, this) }
                    .anchoredDraggable(
                        state = dragState,
                        orientation = Orientation.Horizontal,
                        enabled = switchOn,
                    )
            ) {
                // The icon swaps at 0.8, in step with selectIndicator.
                drawActionCircle(
                    iconRes = if (progress < 0.8f) startState.actionCircleIconRes else endState.actionCircleIconRes,
                    backgroundColor = thumbColor,
                )
            }
        }
        // Box draws later children on top, so the centered text is drawn above the thumb.
        Text(
            text = trackText,
            modifier = Modifier.align(Alignment.Center),
            color = trackTextValue,
            style = MaterialTheme.typography.body1,
        )
        // The trailing icon sits at the track's end, inset 16dp horizontally.
        selectIndicator(progress, startState, endState)?.let { trackIcon ->
            Icon(
                painter = painterResource(trackIcon.iconRes),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd).padding(horizontal = 16.dp),
                tint = trackIcon.iconColor,
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
private fun updateAnchors(actionCircleSizePx: Float, dragState: AnchoredDraggableState<SwitchDirection>, size: IntSize) {
    // The end anchor leaves room for the action circle at the end of the track
    val maxValAnchor: Float = size.width.toFloat() - actionCircleSizePx
    // For a width of 360px and a 48px circle, the End anchor is at 312px.
    dragState.updateAnchors(DraggableAnchors { defineAnchors(maxValAnchor, this) })
}

@OptIn(ExperimentalFoundationApi::class)
private fun defineAnchors(maxValAnchor: Float, anchors: DraggableAnchorsConfig<SwitchDirection>) {
    with(anchors) {
        // Start is at zero offset, so the thumb begins flush with the track's left edge.
        SwitchDirection.Start at 0f
        SwitchDirection.End at maxValAnchor
    }
}

@OptIn(ExperimentalFoundationApi::class)
private fun offsetToPosition(
    dragState: AnchoredDraggableState<SwitchDirection>,
    density: Density
) = IntOffset(
    x = dragState.offset.roundToInt(), y = 0
)

/**
 * At density 2, for example, 100dp becomes 200px.
 */
private fun getThresholdPx(density: Density): Float =
    with(density) { 100.dp.toPx() }

@OptIn(ExperimentalFoundationApi::class)
private fun createDragState(
    startPosition: SwitchDirection?,
    positionalThreshold: (totalDistance: Float) -> Float,
    velocityThreshold: () -> Float,
    animationSpec: AnimationSpec<Float>,
    decayAnimationSpec: DecayAnimationSpec<Float>
): AnchoredDraggableState<SwitchDirection> =
    AnchoredDraggableState(
        initialValue = startPosition ?: SwitchDirection.Start,
        positionalThreshold = positionalThreshold,
        velocityThreshold = velocityThreshold,
        snapAnimationSpec = animationSpec,
        decayAnimationSpec = decayAnimationSpec,
    )

@OptIn(ExperimentalFoundationApi::class)
private fun getProgress(dragState: AnchoredDraggableState<SwitchDirection>): Float =
    dragState.progress(SwitchDirection.Start, SwitchDirection.End)

private fun scaleToThreshold(distance: Float): Float =
    distance * 0.8f
