package app.marketing

import io.reactivex.rxjava3.core.Observable

/** Ids of message center messages to open, as they arrive. */
interface MessageStreamer {
    fun stream(): Observable<String>
}
