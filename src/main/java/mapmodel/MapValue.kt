package mapmodel

/**
 * A value shown on the map (set through maps.MapWrapper.setMapValue).
 */
interface MapValue
