/*
 * Adapts PlacesClient's Task-based calls to RxJava Singles for PlacesDataSource. Both methods pass
 * the request straight through and convert the Task with toObservable, which maps success,
 * cancellation and failure onto the Single.
 */
package app.places

import placemodel.PlaceRequestException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import io.reactivex.rxjava3.core.Single as Call
import java.util.concurrent.CancellationException

class PlacesClientAdapter(
    private val placesClient: PlacesClient,
) : app.places.PlacesDataSource {
    override fun findAutocompletePredictions2(
        request: FindAutocompletePredictionsRequest,
    ): Call<FindAutocompletePredictionsResponse> {
        return placesClient.findAutocompletePredictions(request).toObservable()
    }

    override fun fetchPlace(request: FetchPlaceRequest): Call<FetchPlaceResponse> {
        return placesClient.fetchPlace(request).toObservable()
    }
}

/**
 * Disposing the Single does not cancel the Task: the listeners stay attached, and whatever they
 * report after disposal is discarded. A Task finishes once, so only one listener fires.
 */
private fun <T : Any> Task<T>.toObservable(): Call<T> {
    return Call.create { emitter ->
        fun emitSuccess(value: T) {
            // A success is dropped once the subscriber has disposed; so is a failure (tryOnError), which
            // would otherwise reach no stream and end the app (a search typed on, a search left).
            if (!emitter.isDisposed()) emitter.onSuccess(value)
        }

        fun emitCancel() {
            // Cancellation arrives as a CancellationException rather than an ApiException, so it
            // is never wrapped.
            emitter.tryOnError(CancellationException("Request was canceled"))
        }

        fun emitFailure(error: Exception) {
            // Only an ApiException whose code is in RetryableStatusCodes.statusCodes() is wrapped,
            // and any other error is passed on as is. A null localizedMessage becomes an empty
            // message.
            val isRetryable = error is ApiException &&
                error.statusCode in RetryableStatusCodes.statusCodes()

            emitter.tryOnError(
                when {
                    isRetryable -> PlaceRequestException(
                        message = error.localizedMessage.orEmpty(),
                        cause = error,
                    )
                    else -> error
                }
            )
        }

        addOnSuccessListener { response -> emitSuccess(response) }
        addOnCanceledListener { emitCancel() }
        addOnFailureListener { error -> emitFailure(error) }
    }
}
