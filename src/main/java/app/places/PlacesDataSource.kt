/*
 * Declares two places client requests, autocomplete predictions and a place fetch, each as an Rx
 * Single under the alias Call, which emits one response or fails with one error.
 */
package app.places

import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import io.reactivex.rxjava3.core.Single as Call

/** The places client's two calls as streams (implemented by PlacesClientAdapter). */
interface PlacesDataSource {
    /**
     * Takes the request as the caller built it and answers with the client's whole response.
     */
    fun findAutocompletePredictions2(request: FindAutocompletePredictionsRequest): Call<FindAutocompletePredictionsResponse>

    fun fetchPlace(request: FetchPlaceRequest): Call<FetchPlaceResponse>
}
