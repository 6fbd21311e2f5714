package map

/**
 * Provides the map to the screens built from the main graph.
 */
interface MapProvider
