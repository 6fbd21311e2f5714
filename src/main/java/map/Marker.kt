package map

/** A marker the map shows where its place is known; an end of the route not set yet has none. */
typealias Marker = MarkerInfo?
