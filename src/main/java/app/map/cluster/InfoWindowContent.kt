/*
 * Draws a map info window for a point of interest and tracks an optional analytics event when it
 * appears.
 */
package app.map.cluster

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsEvent
import app.booking.dates.PointOfInterestInfoWindowData
import app.ride.creation.RideCreationUIEvent
import app.tracking.track
import com.google.maps.android.compose.MarkerInfoWindow
import com.google.maps.android.compose.rememberUpdatedMarkerState

/** A point of interest's info window (its name and address); [analyticsEvent] is tracked when it shows, a tap closes it. */
@Composable
fun InfoWindowContent(
    infoWindow: PointOfInterestInfoWindowData,
    analyticsEvent: AnalyticsEvent?,
    uiEvent: (RideCreationUIEvent) -> Unit,
) {
    // Keyed on infoWindow, so the event is tracked again only when different window data arrives,
    // not on each recomposition.
    LaunchedEffect(infoWindow) { analyticsEvent?.let { track(it) } }
    MarkerInfoWindow(state = rememberUpdatedMarkerState(infoWindow.position)) {
        // clickable comes before padding, so the padded area also closes the window.
        Column(Modifier.clickable { uiEvent(RideCreationUIEvent.CloseInfoWindow) }.padding(8.dp)) {
            Text(infoWindow.locationName)
            Text(infoWindow.locationAddress)
        }
    }
}
