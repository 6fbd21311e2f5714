package maps

import com.google.android.gms.maps.model.LatLngBounds
import mapmodel.MapValue

/**
 * The map the bindings write to: the camera bounds and the value shown on it; null clears it.
 */
interface MapWrapper {

    fun setBounds(bounds: LatLngBounds?)

    fun setMapValue(value: MapValue?)
}
