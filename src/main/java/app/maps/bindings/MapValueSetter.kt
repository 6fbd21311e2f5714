/*
 * Binds a nullable MapValue to the map by passing it unchanged to setMapValue.
 */
package app.maps.bindings

import maps.MapWrapper
import mapmodel.MapValue

class MapValueSetter(private val map: MapWrapper) : (BindingScope, MapValue?) -> Unit {
    override fun invoke(scope: BindingScope, value: MapValue?) {
        map.setMapValue(value)
    }
}
