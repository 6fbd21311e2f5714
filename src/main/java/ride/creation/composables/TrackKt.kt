/*
 * Draws a list of map tracks one after another, each growing along its points before the next one
 * starts. SequentiallyAnimatedTracks keeps the index of the track being animated. Tracks before
 * that index are drawn in full, and tracks after it are not drawn yet. AnimatedPolyline moves a
 * progress value from 0 to 1 and draws only the matching share of the points. When its animation
 * finishes, it calls back, and the callback moves the index on to the next track.
 */
package ride.creation.composables

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PatternItem
import com.google.maps.android.compose.Polyline
import com.google.android.gms.maps.model.Gap
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.delay
import map.MapTrack

@Composable
private fun AnimatedPolyline(
    points: ImmutableList<LatLng>,
    color: Color,
    pattern: ImmutableList<PatternItem>? = null,
    durationMillis: Int = 1000, // Animation duration
    onUpdate: () -> Unit = {}
) {
    // This is the target of the animation. The effect below sets it to 0 and then to 1 each time
    // the points change.
    val progress = remember { mutableFloatStateOf(0f) }

    val animatedProgress by animateFloatAsState(
        targetValue = progress.floatValue,
        animationSpec = tween(durationMillis = durationMillis),
        finishedListener = { onUpdate() },
    )

    // Create animated points incrementally
    val animatedPoints = remember(points, animatedProgress) {
        val pointsCount = points.size
        // For example, with 5 points and progress 0.6, rawIndex is 2.4, currentIndex is 2 and
        // segmentProgress is 0.4. The result is points 0 to 2 plus a point 40% of the way from
        // point 2 to point 3.
        val rawIndex = animatedProgress * (pointsCount - 1)
        // The upper cap keeps currentIndex + 1 a valid index. At progress 1 with 5 points, 4 is
        // capped to 3 and segmentProgress becomes 1, so the interpolated point equals the last
        // point. With a single point the cap gives -1, which the floor lifts back to 0.
        val currentIndex = rawIndex.toInt().coerceAtMost(pointsCount - 2).coerceAtLeast(0) // Cap index
        val segmentProgress = rawIndex - currentIndex // Progress within the current segment

        // Add all full segments up to the current index
        val completeSegments = points.subList(0, currentIndex + 1)

        // Interpolate between the current segment endpoints
        val currentSegmentPoints = if (currentIndex < pointsCount - 1) {
            val start = points[currentIndex]
            val end = points[currentIndex + 1]
            listOf(
                LatLng(
                    start.latitude + (end.latitude - start.latitude) * segmentProgress,
                    start.longitude + (end.longitude - start.longitude) * segmentProgress
                )
            )
        } else {
            // This branch is reached only for a track with one point.
            emptyList()
        }

        // Combine complete segments and the current interpolated segment
        completeSegments + currentSegmentPoints
    }

    // Animation trigger
    LaunchedEffect(points) {
        progress.floatValue = 0f // Reset progress when points change
        // The short delay separates the reset to 0 from the jump to 1.
        delay(50)
        progress.floatValue = 1f // Start animation
    }

    if (animatedPoints.isNotEmpty()) {
        Polyline(
            points = animatedPoints,
            color = color,
            pattern = pattern
        )
    }
}


@Composable
private fun SequentiallyAnimatedTracks(
    tracks: ImmutableList<MapTrack>
) {
    // Keyed on tracks, so a new list starts again from its first track.
    val currentTrackIndex = remember(tracks) { mutableIntStateOf(0) }

    tracks.forEachIndexed { index, track ->
        if (index == currentTrackIndex.intValue) {
            // Dotted tracks get a Dot followed by Gap(6f); others pass null for a solid line.
            val pattern = track.isDottedTrack.takeIf { it }
                ?.let { persistentListOf<PatternItem>(Dot(), Gap(6f)) }
            AnimatedPolyline(
                points = track.points.toImmutableList(),
                color = colorResource(track.color),
                pattern = pattern
            ){
                // The index stops at the last track, so the last track stays drawn by
                // AnimatedPolyline and the index never runs past the list.
                if (currentTrackIndex.intValue < tracks.size - 1){
                    currentTrackIndex.intValue++
                }
            }
        } else if(index < currentTrackIndex.intValue){
            // Earlier tracks are drawn complete, with the same dotted pattern rule.
            Polyline(
                points = track.points.toImmutableList(),
                color = colorResource(track.color),
                pattern = track.isDottedTrack.takeIf { it }
                    ?.let { persistentListOf<PatternItem>(Dot(), Gap(6f)) }
            )
        }
    }
}

@Composable
fun Tracks(tracks: ImmutableList<MapTrack>){
    SequentiallyAnimatedTracks(tracks)
}
