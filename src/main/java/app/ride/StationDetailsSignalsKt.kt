package app.ride

import api.product.mapping.RatingArgs
import app.ride2.RideSceneEvent
import ui.Observable
import ui.Single

/**
 * Emits the first rating args. It errors if the stream completes before a rating event arrives.
 */
internal fun Observable<RideSceneEvent>.firstDetails(): Single<RatingArgs> =
    ofType(RideSceneEvent.NavigateToRating::class.java)
        .map(RideSceneEvent.NavigateToRating::ratingArgs)
        .firstOrError()
