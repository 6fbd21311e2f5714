package app.base

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

// The camera moves of the ride status map (MapScene): centre on one point, or frame several.

data class LocationUpdate(val location: LatLng) : NonInstantiable()

data class EditAction(val bounds: LatLngBounds) : NonInstantiable()
