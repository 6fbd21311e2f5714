/*
 * Adds helpers that map a state stream to a not-following flag and send follow-me actions to a
 * consumer.
 */
package app.ride

import app.ride2.RideState
import app.rx.mapStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Initial maps to false. The states Initial, Ready(followMe=false), then Ready(followMe=true) emit
 * false, true, false, and repeated values are dropped.
 */
fun Observable<RideState>.distinctNotFollowed(): Observable<Boolean> =
    mapStates {
        when (it) {
            is RideState.Ready -> it.followMe == false
            else -> false
        }
    }.distinctUntilChanged()

fun Consumer<FollowMeFeature.FollowMeAction>.sendUnfollowMe() {
    accept(FollowMeFeature.FollowMeAction.UnfollowMe)
}

fun Consumer<FollowMeFeature.FollowMeAction>.sendFollowMe() {
    accept(FollowMeFeature.FollowMeAction.FollowMe)
}
