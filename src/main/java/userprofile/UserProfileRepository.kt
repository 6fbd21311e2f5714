package userprofile

import app.logging.logWarn
import app.profile.UserProfile
import app.profile.toUserProfile
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.rx3.rxSingle
import network.UserService
import response.ApiResult
import result.Result2
import java.io.IOException
import java.util.Optional

/**
 * The signed-in user's profile. Each reader has it fetched from the backend, so a reader after a change
 * (registration, consents) sees the changed profile; an observer has it fetched again on each [changed] of its [userService].
 * No signed-in user (401) gives an empty Optional.
 */
class UserProfileRepository(private val userService: UserService) {

    /** The profile; a failed fetch ends the stream with an IOException (no connection) or an Exception. */
    fun profileStream(): Observable<Optional<UserProfile>> = rxSingle { fetch() }.toObservable()

    /** As [profileStream], again on each [changed]; a failed fetch is logged and ends the stream without an error. */
    fun observeUserProfile(): Observable<Optional<UserProfile>> = ownChanges.startWithItem(Unit).switchMap { profileStream() }.endLogged()

    /** The profile as the account screen's user data, the drawer's header and the tracking read it: as [observeUserProfile], but a failed fetch ends nothing, the next [changed] fetches it again. */
    fun get(): Observable<Optional<UserProfile>> = ownChanges.startWithItem(Unit).switchMap { profileStream().endLogged() }

    private val ownChanges get() = changes.filter { it === userService }.map { }

    /** A failure is logged and ends [this] without an error. */
    private fun Observable<Optional<UserProfile>>.endLogged() =
        doOnError { logWarn(it) { "Could not load the user profile" } }.onErrorComplete()

    private suspend fun fetch(): Optional<UserProfile> = when (val result = userService.fetchUser()) {
        is Result2.Success -> Optional.of(result.data.body.toUserProfile())
        is Result2.Failure -> when (val error = result.error) {
            is ApiResult.ApiError -> if (error.statusCode == 401) Optional.empty() else throw Exception("User profile: HTTP ${error.statusCode}")
            is ApiResult.ConnectivityFailure -> throw IOException(error.throwable)
            is ApiResult.Completed -> throw Exception(error.throwable)
        }
    }

    companion object {
        private val changes = PublishSubject.create<UserService>().toSerialized()

        /** The signed-in user of [userService], their details or their flags changed: each observer's profile from it is fetched again. */
        fun changed(userService: UserService) = changes.onNext(userService)
    }
}
