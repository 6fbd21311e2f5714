package app.map.marker

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import api.product.mapping.LocationKind
import app.design.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import text.UiText

/** A marker of a ride's pickup or drop-off, with the title and subtitle its info window shows. */
data class MapMarker(val type: LocationKind, val title: UiText, val subtitle: UiText)

data class PositionedMarker(val position: LatLng, val marker: MapMarker)

/** Draws a marker's pin (departure or arrival) as the map's marker icon. */
class MarkerIconFactory(private val context: Context) {
    fun iconFor(type: LocationKind): BitmapDescriptor {
        val pin = when (type) {
            LocationKind.Departure -> R.drawable.ic_pin_departure
            LocationKind.Arrival -> R.drawable.ic_pin_arrival
        }
        return BitmapDescriptorFactory.fromBitmap(ContextCompat.getDrawable(context, pin)!!.toBitmap())
    }
}
