/*
 * Holds the place repository provider for the whole process; instance must be set before it is
 * read.
 */
package app.places2

import app.places.PlaceRepositoryApi

interface PlacesProvider {

    fun getPlacesService(): PlaceRepositoryApi

    companion object Holder {
        lateinit var instance: PlacesProvider
    }
}
