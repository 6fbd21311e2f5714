/*
 * Builds the ride-creation screen: a bottom sheet scaffold whose body is the map, with its layers,
 * the map button column and a snackbar host. RideCreationContent reads everything it shows from
 * one MapViewState and sends every user action back through uiEvent as a RideCreationUIEvent; the
 * private composables below each draw one map layer. The sheet's measured height lives in shared
 * int state and, mixed with how far the sheet is collapsed, becomes the bottom padding for the
 * snackbar host, the map logo and the buttons, and is also passed to the map. The sheet is held
 * expanded: its state refuses changes and a polling loop re-expands it.
 */
package app.ride.creation

import android.graphics.Color as AndroidColor
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldDefaults
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.design.R as DesignR
import map.bounds.GeoPoint
import api.product.mapping.LocationKind
import app.geo.toLatLng
import app.pointofinterest.cluster.pointOfInterestCluster as ClusterContent
import app.map.cluster.InfoWindowContent
import app.pointofinterest.cluster.PointOfInterestClusterItem
import app.map.marker.MapMarker
import app.map.marker.MarkerIconFactory
import app.map.marker.PositionedMarker
import app.ride.R
import ride.creation.composables.InfoWindowError
import app.ride.creation.ProductSelectionCluster as ProductClusters
import app.ride.creation.map.MapButtonColumn
import app.ride.creation.map.PositionButton
import app.ride.creation.map.PrimaryMapButton
import ride.creation.composables.RideCreationMap
import app.ride.creation.map.SecondaryMapButton
import app.ride.creation.map.TertiaryMapButton
import ride.creation.composables.Tracks as Track
import app.ride.model.Area
import app.ride.model.MapAnalytics
import app.ride.model.PositionButtonState
import app.booking.model.ProductMarker
import app.strings.R as StringsR
import app.tracking.track
import util.dpToPx
import text.UiText
import text.resolveText
import theme.AppTheme
import theme.themeColors
import app.util.Consumable
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerInfoWindow
import com.google.maps.android.compose.Polygon
import com.google.maps.android.compose.rememberUpdatedMarkerState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RideCreationContent(
  viewState: MapViewState,
  positionButtonState: PositionButtonState,
  snackbarMessages: Flow<Consumable<UiText>>,
  bottomSheetContent: @Composable (Modifier) -> Unit,
  uiEvent: (RideCreationUIEvent) -> Unit,
) {
  // Captured here because composition locals can only be read during composition, not inside the
  // snackbar coroutine below.
  val context = LocalContext.current
  // Last measured pixel height of the sheet content. It starts at 0, so until the first layout the
  // content padding is only PeekHeight plus BottomSpacing, which is 56 dp.
  val sheetHeight = remember { mutableIntStateOf(0) }
  val density = LocalDensity.current

  // Saved with a Saver so the sheet position survives recreation. Both confirm callbacks return
  // false, so any state change that asks for confirmation is refused.
  val sheetState =
    rememberSaveable(
      saver =
        BottomSheetState.Saver(
          animationSpec = BottomSheetScaffoldDefaults.AnimationSpec,
          confirmStateChange = { false },
          density = density,
        ),
    ) {
      BottomSheetState(
        initialValue = BottomSheetValue.Expanded,
        density = density,
        confirmValueChange = { false },
      )
    }
  val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)

  // Re-expands the sheet whenever it is found collapsed
  LaunchedEffect(Unit) {
    // Runs for as long as this composable stays composed. expand() suspends until its animation
    // ends. Because it polls every 100 ms, a collapsed sheet may stay visible for up to that long
    // before it re-expands.
    while (true) {
      if (sheetState.isCollapsed) {
        sheetState.expand()
      }
      delay(100)
    }
  }

  // Example: a 300 px sheet at density 2 that rests expanded gives 150 dp here, and then 150 + 40
  // + 16 = 206 dp of content padding.
  val bottomPadding = calculateBottomPadding(sheetHeight, scaffoldState)
  val contentPadding = contentBottomPadding(bottomPadding)

  AppTheme {
    BottomSheetScaffold(
      sheetContent = {
        bottomSheetContent(
          Modifier.onGloballyPositioned { sheetHeight.intValue = it.size.height },
        )
      },
      modifier = Modifier.fillMaxSize().statusBarsPadding(),
      scaffoldState = scaffoldState,
      snackbarHost = {
        SnackbarHost(
          hostState = scaffoldState.snackbarHostState,
          modifier = Modifier.padding(bottom = contentPadding),
        )
      },
      sheetGesturesEnabled = false,
      sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
      // The arguments are positional, so the order of these slot lambdas has to match
      // RideCreationMap's parameters.
      RideCreationMap(
        viewState.mapState,
        viewState.cameraTarget,
        sheetHeight.intValue,
        { size ->
          val kind = viewState.centerPinKind
          // No center pin is drawn while centerPinKind is null.
          if (kind != null) {
            CenterPinMarker(viewState.isCameraMoving, viewState.showPinHint, kind, size)
          }
        },
        { MarkersInfo(viewState.markers, MarkerIconFactory(LocalContext.current)) },
        {
          // Highlighted polygons use the accent color, with a half-transparent fill and an opaque
          // 2 px stroke.
          val highlightedPolygons = viewState.highlightedArea?.polygons
          if (highlightedPolygons != null) {
            for (polygon in highlightedPolygons) {
              Polygon(
                points = polygon.points,
                fillColor = themeColors().fg_accent.copy(alpha = 0.5f),
                holes = polygon.holes,
                strokeColor = themeColors().fg_accent,
                strokeWidth = 2f,
              )
            }
          }
        },
        {
          for (area in viewState.areas) {
            Area(area)
          }
        },
        { viewState.selectedArea?.let { Area(it) } },
        { cameraPositionState ->
          viewState.productClusters?.let {
            ProductSelectionClusterContent(it, cameraPositionState, uiEvent)
          }
        },
        { cameraPositionState ->
          PointOfInterestClusterContent(
            viewState.pointOfInterestClusters,
            cameraPositionState,
            viewState.analytics,
            uiEvent,
          )
        },
        { cameraPositionState ->
          StationClusterContent(
            viewState.stationClusters,
            cameraPositionState,
            viewState.analytics,
            uiEvent,
          )
        },
        {
          viewState.infoWindow?.let { infoWindow ->
            InfoWindowContent(infoWindow, viewState.analytics.infoWindowEvent, uiEvent = uiEvent)
          }
        },
        { viewState.userPosition?.let { UserPositionMarker(it) } },
        { Track(viewState.track) },
        {
          // The logo is padded by contentPadding so it stays just above the sheet.
          Box(
            modifier = Modifier.fillMaxSize().padding(bottom = contentPadding),
            contentAlignment = Alignment.BottomCenter,
          ) {
            Image(
              painter = painterResource(R.drawable.img_map_logo),
              contentDescription = null,
              modifier = Modifier.padding(bottom = 4.dp),
            )
          }
        },
        uiEvent,
      )
      // The three upper buttons fade in and out with their visibility flags. The position button
      // is always present. The bottom inset stacks 16 dp, contentPadding and the navigation bar.
      MapButtonColumn(
        {
          AnimatedVisibility(visible = viewState.isPrimaryButtonVisible) {
            PrimaryMapButton(viewState.primaryButtonMode, viewState.mapButtons.primary, uiEvent)
          }
        },
        {
          AnimatedVisibility(visible = viewState.isSecondaryButtonVisible) {
            SecondaryMapButton(viewState.mapButtons.secondary, uiEvent)
          }
        },
        {
          AnimatedVisibility(visible = viewState.isTertiaryButtonVisible) {
            TertiaryMapButton(viewState.mapButtons.tertiary, uiEvent)
          }
        },
        { PositionButton(positionButtonState, viewState.mapButtons.position, uiEvent) },
        Modifier
          .padding(16.dp)
          .padding(bottom = contentPadding)
          .navigationBarsPadding(),
      )
    }
  }

  // Indefinite snackbars make showSnackbar suspend until the user dismisses them, so messages are
  // shown one at a time. Each one is consumed only after it closes. If this effect is cancelled
  // while a snackbar is showing, that message is not consumed.
  LaunchedEffect(Unit) {
    snackbarMessages.collect { message ->
      scaffoldState.snackbarHostState.showSnackbar(
        message = message.value.asString(context),
        actionLabel = context.getString(StringsR.string.dismiss),
        duration = SnackbarDuration.Indefinite,
      )
      message.consume()
    }
  }
}

@Composable
private fun ProductSelectionClusterContent(
  products: ImmutableList<ProductMarker>,
  cameraPositionState: CameraPositionState,
  uiEvent: (RideCreationUIEvent) -> Unit,
) {
  // A tapped product marker becomes a product-change request that carries its productId.
  ProductClusters(products, cameraPositionState) {
    uiEvent(RideCreationUIEvent.OnRequestProductChanged(it.productId))
  }
}

@Composable
private fun StationClusterContent(
  stations: ImmutableList<PointOfInterestClusterItem>,
  cameraPositionState: CameraPositionState,
  analytics: MapAnalytics,
  uiEvent: (RideCreationUIEvent) -> Unit,
) {
  // With no stations nothing is composed, so no cluster manager is created.
  if (stations.isNotEmpty()) {
    ClusterContent(
      stations,
      cameraPositionState,
      R.drawable.ic_station_cluster,
      {
        analytics.clusterClickEvent?.let { track(it) }
      },
      { item ->
        uiEvent(RideCreationUIEvent.CloseInfoWindow)
        analytics.clusterItemClickEvent?.let { track(it) }
        uiEvent(RideCreationUIEvent.GoToPointOfInterest(item.content))
      },
    )
  }
}

@Composable
private fun UserPositionMarker(position: GeoPoint) {
  // Anchoring at 0.5, 0.5 puts the icon's center, rather than its bottom edge, on the user's
  // coordinate.
  Marker(
    state = rememberUpdatedMarkerState(position.toLatLng()),
    anchor = Offset(0.5f, 0.5f),
    icon = BitmapDescriptorFactory.fromResource(DesignR.drawable.ic_user_position),
  )
}

@Composable
private fun PointOfInterestClusterContent(
  pointsOfInterest: ImmutableList<PointOfInterestClusterItem>,
  cameraPositionState: CameraPositionState,
  analytics: MapAnalytics,
  uiEvent: (RideCreationUIEvent) -> Unit,
) {
  // Mirrors StationClusterContent, using the point-of-interest cluster icon and the same tracking
  // and navigation.
  if (pointsOfInterest.isNotEmpty()) {
    ClusterContent(
      pointsOfInterest,
      cameraPositionState,
      R.drawable.ic_poi_cluster,
      {
        analytics.clusterClickEvent?.let { track(it) }
      },
      { item ->
        uiEvent(RideCreationUIEvent.CloseInfoWindow)
        analytics.clusterItemClickEvent?.let { track(it) }
        uiEvent(RideCreationUIEvent.GoToPointOfInterest(item.content))
      },
    )
  }
}

@Composable
private fun CenterPinMarker(
  isCameraMoving: Boolean,
  showHint: Boolean,
  kind: LocationKind,
  size: IntSize,
) {
  // While the camera moves, the pin animates by CenterPinOffset pixels, a negative y that lifts it
  // upward. It eases back to zero when the camera stops.
  val offset by animateIntOffsetAsState(
    targetValue = if (isCameraMoving) IntOffset(0, CenterPinOffset.toInt()) else IntOffset.Zero,
    label = "offset",
  )
  // The box has the map's full size, so Center alignment puts the shadow at the exact map center.
  // The pin icon is drawn 16 dp above it and the hint 64 dp above it, and both follow the animated
  // lift.
  Box(
    modifier = with(LocalDensity.current) { Modifier.size(width = size.width.toDp(), height = size.height.toDp()) },
    contentAlignment = Alignment.Center,
  ) {
    CenterPinShadow()
    Icon(
      painter =
        painterResource(
          when (kind) {
            // This when has no else branch, so any new LocationKind value needs a drawable here
            // before the code compiles.
            LocationKind.Departure -> DesignR.drawable.ic_pin_departure
            LocationKind.Arrival -> DesignR.drawable.ic_pin_arrival
          },
        ),
      contentDescription = null,
      modifier =
        Modifier
          .offset { offset }
          .offset(y = (-16).dp),
      tint = Color.Unspecified,
    )
    if (showHint) {
      InfoWindowError(
        modifier =
          Modifier
            .offset { offset }
            .offset(y = (-64).dp),
      )
    }
  }
}

@Composable
private fun CenterPinShadow() {
  Box(
    modifier =
      Modifier
        .size(width = 6.dp, height = 2.dp)
        .background(
          color = themeColors().ic_neutral,
          shape = CircleShape,
        ),
  )
}

@Composable
private fun MarkersInfo(
  markers: ImmutableList<PositionedMarker>,
  iconFactory: MarkerIconFactory,
) {
  // Each PositionedMarker is destructured into its position and its marker. The marker also
  // becomes the map marker's tag.
  markers.forEach { (position, marker) ->
    MarkerInfoWindow(
      state = rememberUpdatedMarkerState(position),
      icon = iconFactory.iconFor(marker.type),
      tag = marker,
    ) {
      MarkerContent(
        marker = marker,
        modifier = Modifier,
      )
    }
  }
}

@Composable
private fun Area(area: Area) {
  // parseColor throws IllegalArgumentException for a color string it cannot parse. The area's own
  // alpha values replace whatever alpha the parsed color carried.
  for (polygon in area.polygons) {
    val outer = polygon.points
    val holes = polygon.holes
    Polygon(
      points = outer,
      fillColor = Color(AndroidColor.parseColor(area.color)).copy(alpha = area.colorAlpha),
      holes = holes,
      strokeColor = Color(AndroidColor.parseColor(area.strokeColor)).copy(alpha = area.borderColorAlpha),
      strokeWidth = area.borderWidth,
      zIndex = area.zIndex,
    )
  }
}

@Composable
private fun MarkerContent(
  marker: MapMarker,
  modifier: Modifier = Modifier,
) {
  // shadow and background use markerShape before padding is applied, so the spike is included in
  // the drawn shape. The trailing 12 dp spacer reserves room for the spike inside the measured
  // height.
  Column(
    modifier =
      modifier
        .shadow(elevation = 8.dp, shape = markerShape)
        .background(color = themeColors().bg_primary, shape = markerShape)
        .padding(horizontal = 32.dp, vertical = 8.dp),
  ) {
    Text(
      text = resolveText(marker.title).uppercase(),
      maxLines = 1,
    )
    Text(
      text = resolveText(marker.subtitle),
      color = themeColors().fg_secondary,
      maxLines = 1,
      style = MaterialTheme.typography.body2,
    )
    Spacer(modifier = Modifier.height(12.dp))
  }
}

/**
 * Blends linearly between the measured sheet height at fraction 0 and SheetPeekHeight at fraction
 * 1. Halfway through, the result is half the sheet height plus half the peek height.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun calculateBottomPadding(
  sheetHeight: MutableIntState,
  scaffoldState: BottomSheetScaffoldState,
): Dp =
  LocalDensity.current.run { sheetHeight.intValue.toDp() } *
    (1 - sheetCollapseFraction(scaffoldState.bottomSheetState)) +
    BottomSheetScaffoldDefaults.SheetPeekHeight * sheetCollapseFraction(scaffoldState.bottomSheetState)

/**
 * Adds a fixed 40 dp and 16 dp to the sheet-derived padding, so content always sits at least 56 dp
 * above the bottom.
 */
private fun contentBottomPadding(bottomPadding: Dp): Dp = bottomPadding + PeekHeight + BottomSpacing

// 0 when the sheet rests expanded, 1 when it rests collapsed
@OptIn(ExperimentalMaterialApi::class)
private fun sheetCollapseFraction(sheetState: BottomSheetState): Float =
  when (sheetState.currentValue) {
    // progress reports how far the sheet has moved from its current value toward the other one.
    // From Expanded it grows from 0 toward 1. From Collapsed it is inverted so that the fraction
    // still means how collapsed the sheet is.
    BottomSheetValue.Expanded -> sheetState.progress(sheetState.currentValue, BottomSheetValue.Collapsed)
    BottomSheetValue.Collapsed -> 1 - sheetState.progress(sheetState.currentValue, BottomSheetValue.Expanded)
  }

private val markerShape =
  GenericShape { size, _ ->
    // A rounded body with a spike at the bottom
    val halfHeight = size.height / 2
    // The body is the full height minus pinSize, and its corner radius is half the full height,
    // which gives pill-shaped ends.
    val pinSize = dpToPx(12)
    val cornerSize = dpToPx(8)
    val heightWithoutPin = size.height - pinSize
    addRoundRect(
      RoundRect(
        rect = Rect(0f, 0f, size.width, heightWithoutPin),
        radiusX = halfHeight,
        radiusY = halfHeight,
      ),
    )
    // The triangle's apex lies cornerSize below the body, and its base is 2 × cornerSize wide
    // along the body's bottom edge. With 12 and 8 dp, the spike reaches 8 dp down and leaves 4 dp
    // of the reserved strip empty.
    moveTo(x = size.width / 2, y = size.height - pinSize + cornerSize)
    lineTo(x = size.width / 2 - cornerSize, y = heightWithoutPin)
    lineTo(x = size.width / 2 + cornerSize, y = heightWithoutPin)
    close()
  }

/**
 * Stored in pixels because offset with a lambda takes an IntOffset in pixels. The value is
 * negative, so the pin moves up.
 */
private val CenterPinOffset = dpToPx(-16)

private val PeekHeight = 40.dp

private val BottomSpacing = 16.dp
