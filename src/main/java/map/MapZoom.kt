/*
 * Wraps a map zoom level as a float, with named presets rising from world level 1 to maximum 20.
 */
package map

data class MapZoom(val level: Float) {
    companion object {
        val worldZoom = MapZoom(1f)
        val regionZoom = MapZoom(5f)
        val districtZoom = MapZoom(6.5f)
        val cityZoom = MapZoom(10f)
        val streetZoom = MapZoom(13f)
        val buildingZoom = MapZoom(15f)
        val maxZoom = MapZoom(20f)
    }
}
