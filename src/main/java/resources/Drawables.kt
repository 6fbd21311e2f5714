/*
 * Holds the drawable resource ids of the map's point of interest icons, one read-only property per
 * kind, so callers pick an icon by kind without naming the R drawables themselves.
 */
package resources

/** The map's point of interest icons, one for each kind. */
object Drawables {
    val drugstore = R.drawable.ic_poi_drugstore
    val coffee = R.drawable.ic_poi_coffee
    val winebar = R.drawable.ic_poi_winebar
    val restaurant = R.drawable.ic_poi_restaurant
    val hospital = R.drawable.ic_poi_hospital
    val groceryStore = R.drawable.ic_poi_grocery_store
    val hotel = R.drawable.ic_poi_hotel
    val station = R.drawable.ic_poi_station
    val tram = R.drawable.ic_poi_tram
    val bus = R.drawable.ic_poi_bus
    val train = R.drawable.ic_poi_train
    val sharingStation = R.drawable.ic_poi_sharing_station
    val other = R.drawable.ic_poi_other
}
