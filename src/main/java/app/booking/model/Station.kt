package app.booking.model

/**
 * The nearby stations of the chosen product are points of interest of type STATION
 * (see app.booking3.NearbyStationsProvider); the map lists them beside the other points.
 */
typealias Station = places.PointOfInterest
