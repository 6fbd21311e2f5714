/*
 * Reads the maps key from resources and builds the place repository. createPlacesClient first
 * initialises the Places SDK with the key and locale, then wraps a client in PlacesClientAdapter
 * inside PlaceRepository.
 */
package app.places2

import android.content.Context
import android.content.res.Resources
import app.places.PlaceRepository
import app.places.PlaceRepositoryApi
import app.places.PlacesClientAdapter
import com.google.android.libraries.places.api.Places
import googleplaces.PlacesServerStandIn
import app.resources.ResourceFormats
import java.util.Locale

class PlacesClientFactory {

    fun readMapsKeyString(resources: Resources): String {
        return resources.getString(ResourceFormats.MAPS_KEY)
    }

    fun createPlacesClient(context: Context, googleMapsKey: String, locale: Locale): PlaceRepositoryApi {
        // The SDK is initialised before the repository is built, so it is ready before anything
        // uses it.
        Places.initializeWithNewPlacesApiEnabled(context, googleMapsKey, locale)
        // Google's Places server can't be had here: the client is its stand-in (README, Stand-ins).
        val client = PlacesServerStandIn()
        return PlaceRepository(PlacesClientAdapter(client))
    }
}
