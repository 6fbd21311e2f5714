/*
 * Binds a nullable LatLngBounds to the map, passing every value, null included, straight to
 * setBounds and ignoring the scope.
 */
package app.maps.bindings

import com.google.android.gms.maps.model.LatLngBounds
import maps.MapWrapper

class LatLngBoundsSetter(private val map: MapWrapper) : (BindingScope, LatLngBounds?) -> Unit {
    override fun invoke(scope: BindingScope, value: LatLngBounds?) {
        map.setBounds(value)
    }
}
