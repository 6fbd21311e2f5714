/*
 * Resolves to the ratingArgs of the first NavigateToRating event, or errors if the stream
 * completes without one.
 */
package app.ride

import api.product.mapping.RatingArgs
import app.ride2.RideSceneEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

internal fun Observable<RideSceneEvent>.firstDetails(): Single<RatingArgs> =
    ofType(RideSceneEvent.NavigateToRating::class.java)
        .map(RideSceneEvent.NavigateToRating::ratingArgs)
        .firstOrError()
