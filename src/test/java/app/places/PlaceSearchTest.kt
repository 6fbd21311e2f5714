/*
 * Covers two behaviours. PlaceRepository.placeDetails fetches again once, adding
 * ADDRESS_COMPONENTS to the fields, when the error says an AddressComponent is broken, and it
 * passes any other error through after a single fetch. PlaceSearchRepository.searchPlaces reports
 * a PlaceRequestException caused by an IOException as ConnectivityFailure, and any other error as
 * UnknownFailure. FailingDetails records the fields of each request and fails with its queued
 * errors in turn before it succeeds.
 */
package app.places

import app.places3.AutocompleteSource
import app.places3.PlaceSearchRepository
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import placemodel.PlaceRequestException
import product.GetSelectedProductAction
import result.Result2
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {
    /** A places client whose details fetches fail with [errors] in turn, then find the place. */
    private class FailingDetails(vararg errors: Throwable) : PlacesDataSource {
        /**
         * Errors are used from the front, and once the list is empty every fetch succeeds.
         */
        val errors = errors.toMutableList()
        /**
         * There is one entry for each fetchPlace call, which is how the tests count attempts.
         */
        val fetchedFields = mutableListOf<List<Place.Field>>()

        /**
         * Autocomplete always answers with no predictions, and neither test here relies on it.
         */
        override fun findAutocompletePredictions2(request: FindAutocompletePredictionsRequest) =
            Single.just(FindAutocompletePredictionsResponse.newInstance(emptyList()))

        override fun fetchPlace(request: FetchPlaceRequest): Single<FetchPlaceResponse> {
            fetchedFields += request.placeFields
            // Recording happens before the error check, so failed attempts are counted too.
            errors.removeFirstOrNull()?.let { return Single.error(it) }
            // The place takes the requested id and is always named "Quay".
            return Single.just(FetchPlaceResponse.newInstance(Place.builder().setId(request.placeId).setDisplayName("Quay")
                .setFormattedAddress("Quay 12").setLocation(LatLng(1.0, 2.0)).build()))
        }
    }

    @Test
    fun aBrokenAddressComponentIsFetchedOnceMoreWithAddressComponentsAndOtherErrorsPassOn() {
        val broken = ApiException(Status(CommonStatusCodes.INTERNAL_ERROR, "AddressComponent broken"))
        val retried = FailingDetails(broken)
        assertEquals("Quay", PlaceRepository(retried).placeDetails("quay").blockingGet().name)
        // Two fetches are expected: the failed one and the single retry.
        assertEquals(2, retried.fetchedFields.size)
        // The retry's field list ends with ADDRESS_COMPONENTS, so it was appended after the
        // original fields.
        assertEquals(Place.Field.ADDRESS_COMPONENTS, retried.fetchedFields[1].last())

        val other = ApiException(Status(CommonStatusCodes.INTERNAL_ERROR, "Other"))
        val failed = FailingDetails(other)
        // test().assertError checks that the very same exception instance reaches the subscriber.
        PlaceRepository(failed).placeDetails("quay").test().assertError(other)
        // A single fetch shows that no retry happened for an unrelated message.
        assertEquals(1, failed.fetchedFields.size)
    }

    @Test
    fun aSearchThatCanBeTriedAgainIsAConnectivityFailureAndAnyOtherFailureUnknown() = runBlocking {
        // Both repository calls fail with the given error, and the product action yields a
        // Failure, so only error mapping is exercised.
        fun searching(error: Throwable) = PlaceSearchRepository(
            object : PlaceRepositoryApi {
                override fun autocomplete(request: placemodel.PlaceSearchRequest) = Single.error<List<placemodel.PlacePrediction>>(error)
                override fun placeDetails(placeId: String) = Single.error<placemodel.PlaceDetails>(error)
            },
            GetSelectedProductAction { flowOf(Result2.Failure(IllegalStateException("No product selected"))) },
        )
        // The IOException cause is what makes this a connectivity failure; the plain
        // IllegalStateException on the next line is not one.
        assertEquals(AutocompleteSource.Result.ConnectivityFailure, searching(PlaceRequestException("offline", IOException())).searchPlaces("quay"))
        assertEquals(AutocompleteSource.Result.UnknownFailure, searching(IllegalStateException("broken")).searchPlaces("quay"))
    }
}
