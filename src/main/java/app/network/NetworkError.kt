package app.network

import app.network.status.NetworkStatus
import result.Result2
import text.UiText

/** The failed results of a network call, by the kind of failure the passenger is shown. */
object NetworkError {
    fun failure(message: UiText): Result2<Nothing, NetworkStatus> = Result2.Failure(NetworkStatus.Known(message))

    fun defaultFailure(): Result2<Nothing, NetworkStatus> = Result2.Failure(NetworkStatus.Unknown)

    fun connectivityFailure(): Result2<Nothing, NetworkStatus> = Result2.Failure(NetworkStatus.Connectivity)
}
