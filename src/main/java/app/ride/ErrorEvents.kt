/*
 * Keeps only CompleteScene events from the stream and maps each one to Unit.
 */
package app.ride

import app.ride2.RideSceneEvent
import io.reactivex.rxjava3.core.Observable

fun Observable<RideSceneEvent>.ofEventType() =
        ofType(RideSceneEvent.CompleteScene::class.java)
                .map { /* nop*/ }
