// Stand-in for Google Maps drawing (maps-compose's map composables over Play services' map
// renderer), which needs Play services that no machine here has. The map is a plain surface: the
// camera (centre, zoom) places its content by Web Mercator, a drag moves the camera, a tap is a
// map click, camera updates of CameraUpdateFactory are worked out here. No tiles are drawn.
// Markers draw the bitmap of their icon (BitmapDescriptorFactory.fromBitmap); a tap on one shows its
// info window above it.
package com.google.maps.android.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.asImageBitmap
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.PinConfig
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PatternItem
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh
import kotlinx.coroutines.delay

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE)
annotation class GoogleMapComposable

enum class CameraMoveStartedReason { UNKNOWN, NO_MOVEMENT_YET, GESTURE, API_ANIMATION, DEVELOPER_ANIMATION }

enum class ComposeMapColorScheme { LIGHT, DARK, FOLLOW_SYSTEM }

class MapProperties(
    val isIndoorEnabled: Boolean = false,
    val mapStyleOptions: MapStyleOptions? = null,
    val minZoomPreference: Float = 3f,
)

class MapUiSettings(
    val compassEnabled: Boolean = true,
    val indoorLevelPickerEnabled: Boolean = true,
    val mapToolbarEnabled: Boolean = true,
    val myLocationButtonEnabled: Boolean = true,
    val rotationGesturesEnabled: Boolean = true,
    val scrollGesturesEnabled: Boolean = true,
    val scrollGesturesEnabledDuringRotateOrZoom: Boolean = true,
    val tiltGesturesEnabled: Boolean = true,
    val zoomControlsEnabled: Boolean = true,
)

/** The map's camera; [move] and [animate] take the updates of [CameraUpdateFactory]. */
class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)) {
    var position by mutableStateOf(position)
    var isMoving by mutableStateOf(false)
        internal set
    var cameraMoveStartedReason by mutableStateOf(CameraMoveStartedReason.NO_MOVEMENT_YET)
        internal set
    /** No renderer projects here, so there is no projection. */
    val projection: Projection? get() = null
    internal var mapSize = IntSize.Zero
    internal var density = 1f
    internal var minZoom = 0f

    fun move(update: CameraUpdate) {
        position = targetOf(update)
    }

    /** Moves to the update's target once [durationMs] (the map's default at Int.MAX_VALUE) have passed. */
    suspend fun animate(update: CameraUpdate, durationMs: Int = Int.MAX_VALUE) {
        cameraMoveStartedReason = CameraMoveStartedReason.DEVELOPER_ANIMATION
        isMoving = true
        try {
            delay(if (durationMs == Int.MAX_VALUE) 300L else durationMs.toLong())
            // Worked out once the map is laid out, as the map renderer does (an update asked for before has no size to fit).
            position = targetOf(update)
        } finally {
            isMoving = false
        }
    }

    private fun targetOf(update: CameraUpdate): CameraPosition {
        val moved = ObjectWrapper.unwrap<CameraMove>(update.zza()).target(position, mapSize, density)
        return if (moved.zoom < minZoom) CameraPosition(moved.target, minZoom, 0f, 0f) else moved
    }

    /** Pixels of [latLng] on the map, from its top left corner. */
    internal fun toScreen(latLng: LatLng): Offset {
        val scale = scale(position.zoom, density)
        return Offset(
            ((worldX(latLng.longitude) - worldX(position.target.longitude)) * scale + mapSize.width / 2.0).toFloat(),
            ((worldY(latLng.latitude) - worldY(position.target.latitude)) * scale + mapSize.height / 2.0).toFloat(),
        )
    }

    internal fun fromScreen(point: Offset): LatLng {
        val scale = scale(position.zoom, density)
        return LatLng(
            latitude((point.y - mapSize.height / 2.0) / scale + worldY(position.target.latitude)),
            longitude((point.x - mapSize.width / 2.0) / scale + worldX(position.target.longitude)),
        )
    }
}

@Composable
fun rememberCameraPositionState(init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    remember { CameraPositionState().apply(init) }

internal val LocalCameraPositionState = staticCompositionLocalOf { CameraPositionState() }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    properties: MapProperties = MapProperties(),
    uiSettings: MapUiSettings = MapUiSettings(),
    onMapClick: ((LatLng) -> Unit)? = null,
    onMapLoaded: () -> Unit = {},
    mapColorScheme: ComposeMapColorScheme? = null,
    /** Not applied: the stand-in's camera centres in the whole map. */
    contentPadding: PaddingValues = PaddingValues(),
    content: @Composable @GoogleMapComposable () -> Unit = {},
) {
    remember { CameraUpdateFactory.zza(CameraMoves); BitmapDescriptorFactory.zza(BitmapDescriptors) }
    cameraPositionState.density = LocalDensity.current.density
    cameraPositionState.minZoom = properties.minZoomPreference
    var isLaidOut by remember { mutableStateOf(false) }
    Box(
        modifier
            .background(Color(0xFFE8E8E0))
            .onSizeChanged { cameraPositionState.mapSize = it; isLaidOut = true }
            .pointerInput(onMapClick) { detectTapGestures { onMapClick?.invoke(cameraPositionState.fromScreen(it)) } }
            .pointerInput(uiSettings.scrollGesturesEnabled) {
                if (uiSettings.scrollGesturesEnabled) {
                    detectDragGestures(
                        onDragStart = {
                            cameraPositionState.cameraMoveStartedReason = CameraMoveStartedReason.GESTURE
                            cameraPositionState.isMoving = true
                        },
                        onDragEnd = { cameraPositionState.isMoving = false },
                        onDragCancel = { cameraPositionState.isMoving = false },
                    ) { _, drag ->
                        val centre = Offset(size.width / 2f, size.height / 2f) - drag
                        cameraPositionState.position = CameraPosition(cameraPositionState.fromScreen(centre), cameraPositionState.position.zoom, 0f, 0f)
                    }
                }
            },
    ) {
        if (isLaidOut) {
            LaunchedEffect(Unit) { onMapLoaded() }
            CompositionLocalProvider(LocalCameraPositionState provides cameraPositionState, content = content)
        }
    }
}

/** Places [content] on the map with its [anchor] (fractions of its size) at [position]. */
@Composable
internal fun MapItem(position: LatLng, anchor: Offset = Offset(0.5f, 1f), content: @Composable () -> Unit) {
    val camera = LocalCameraPositionState.current
    Layout(content) { measurables, constraints ->
        val placeables = measurables.map { it.measure(Constraints()) }
        layout(constraints.maxWidth, constraints.maxHeight) {
            val point = camera.toScreen(position)
            placeables.forEach { it.place((point.x - anchor.x * it.width).roundToInt(), (point.y - anchor.y * it.height).roundToInt()) }
        }
    }
}

@Composable
@GoogleMapComposable
fun Polyline(points: List<LatLng>, color: Color = Color.Black, pattern: List<PatternItem>? = null, width: Float = 10f) {
    val camera = LocalCameraPositionState.current
    Canvas(Modifier.fillMaxSize()) {
        val path = Path()
        points.forEachIndexed { index, latLng ->
            val point = camera.toScreen(latLng)
            if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
        }
        drawPath(path, color, style = Stroke(width))
    }
}

/** A polygon filled with [fillColor], its [holes] cut out, outlined with [strokeColor]; drawn in call order, not by [zIndex]. */
@Composable
@GoogleMapComposable
fun Polygon(
    points: List<LatLng>,
    fillColor: Color = Color.Black,
    holes: List<List<LatLng>> = emptyList(),
    strokeColor: Color = Color.Black,
    strokeWidth: Float = 10f,
    zIndex: Float = 0f,
) {
    val camera = LocalCameraPositionState.current
    Canvas(Modifier.fillMaxSize()) {
        val path = Path().apply { fillType = PathFillType.EvenOdd }
        (listOf(points) + holes).forEach { ring ->
            ring.forEachIndexed { index, latLng ->
                val point = camera.toScreen(latLng)
                if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
            }
            path.close()
        }
        drawPath(path, fillColor)
        drawPath(path, strokeColor, style = Stroke(strokeWidth))
    }
}

/** A marker without an info window: its [icon] with its [anchor] at the position. */
@Composable
@GoogleMapComposable
fun Marker(state: MarkerState, anchor: Offset = Offset(0.5f, 1f), icon: BitmapDescriptor? = null) =
    MarkerInfoWindow(state, anchor, icon = icon)

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position by mutableStateOf(position)
}

@Composable
fun rememberUpdatedMarkerState(position: LatLng): MarkerState = remember { MarkerState(position) }.also { it.position = position }

/** A marker: its [icon] turned by [rotation], its [anchor] at the position; a tap shows [content] above it. */
@Composable
@GoogleMapComposable
fun MarkerInfoWindow(
    state: MarkerState,
    anchor: Offset = Offset(0.5f, 1f),
    flat: Boolean = false,
    icon: BitmapDescriptor? = null,
    rotation: Float = 0f,
    tag: Any? = null,
    content: (@Composable () -> Unit)? = null,
) {
    var isInfoWindowShown by remember { mutableStateOf(false) }
    MapItem(state.position, anchor) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (isInfoWindowShown) content?.invoke()
            val bitmap = icon?.let { ObjectWrapper.unwrap<Bitmap>(it.zza()) } ?: return@Column
            Image(bitmap.asImageBitmap(), null, Modifier.rotate(rotation).clickable { isInfoWindowShown = !isInfoWindowShown })
        }
    }
}

/** The bitmap descriptors Play services would make: only bitmaps, which markers draw. */
private object BitmapDescriptors : zzi {
    override fun zzg(bitmap: Bitmap): IObjectWrapper = ObjectWrapper.wrap(bitmap)
    override fun zzd() = unsupported()
    override fun zze(hue: Float) = unsupported()
    override fun zzf(assetName: String) = unsupported()
    override fun zzh(fileName: String) = unsupported()
    override fun zzi(path: String) = unsupported()
    override fun zzj(config: PinConfig) = unsupported()
    override fun zzk(resourceId: Int) = unsupported()
    override fun asBinder() = null

    private fun unsupported(): IObjectWrapper = throw UnsupportedOperationException("no caller uses this bitmap descriptor")
}

/** A camera update's target, from the camera it starts at and the map's size in pixels. */
private fun interface CameraMove {
    fun target(from: CameraPosition, mapSize: IntSize, density: Float): CameraPosition
}

/** The camera updates Play services would work out; [CameraUpdateFactory] wraps what these return. */
private object CameraMoves : ICameraUpdateFactoryDelegate {
    private fun wrap(move: CameraMove): IObjectWrapper = ObjectWrapper.wrap(move)

    override fun newCameraPosition(position: CameraPosition) = wrap { _, _, _ -> position }

    override fun newLatLng(latLng: LatLng) = wrap { from, _, _ -> CameraPosition(latLng, from.zoom, 0f, 0f) }

    override fun newLatLngZoom(latLng: LatLng, zoom: Float) = wrap { _, _, _ -> CameraPosition(latLng, zoom, 0f, 0f) }

    override fun newLatLngBounds(bounds: LatLngBounds, padding: Int) =
        wrap { _, size, density -> fit(bounds, size.width, size.height, padding, density) }

    override fun newLatLngBoundsWithSize(bounds: LatLngBounds, width: Int, height: Int, padding: Int) =
        wrap { _, _, density -> fit(bounds, width, height, padding, density) }

    override fun scrollBy(x: Float, y: Float) = unsupported()
    override fun zoomBy(amount: Float) = unsupported()
    override fun zoomByWithFocus(amount: Float, x: Int, y: Int) = unsupported()
    override fun zoomIn() = unsupported()
    override fun zoomOut() = unsupported()
    override fun zoomTo(zoom: Float) = unsupported()
    override fun asBinder() = null

    private fun unsupported(): IObjectWrapper = throw UnsupportedOperationException("no caller uses this camera update")

    /** The bounds' centre at the greatest zoom that shows them inside [width] x [height] less [padding]. */
    private fun fit(bounds: LatLngBounds, width: Int, height: Int, padding: Int, density: Float): CameraPosition {
        val spanX = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude)
        val spanY = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude)
        val zoom = log2(min((width - 2 * padding) / (spanX * density), (height - 2 * padding) / (spanY * density)))
        val centre = LatLng(
            latitude((worldY(bounds.southwest.latitude) + worldY(bounds.northeast.latitude)) / 2),
            longitude((worldX(bounds.southwest.longitude) + worldX(bounds.northeast.longitude)) / 2),
        )
        // A map smaller than its padding shows the bounds' centre from as far out as it goes.
        return CameraPosition(centre, if (zoom.isNaN()) 0f else zoom.toFloat().coerceIn(0f, 21f), 0f, 0f)
    }
}

// Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level.
private const val WORLD = 256.0

private fun scale(zoom: Float, density: Float) = 2.0.pow(zoom.toDouble()) * density

private fun worldX(longitude: Double) = (longitude + 180.0) / 360.0 * WORLD

private fun worldY(latitude: Double): Double {
    val sine = sin(Math.toRadians(latitude)).coerceIn(-0.9999, 0.9999)
    return (0.5 - ln((1 + sine) / (1 - sine)) / (4 * PI)) * WORLD
}

private fun longitude(x: Double) = x / WORLD * 360.0 - 180.0

private fun latitude(y: Double) = Math.toDegrees(atan(sinh(PI * (1 - 2 * y / WORLD))))
