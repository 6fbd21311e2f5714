package userprofile

import app.logging.logWarn
import app.profile.UserProfile
import app.profile.toUserProfile
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.rx3.rxSingle
import network.UserService
import response.ApiResult
import result.Result2
import java.io.IOException
import java.util.Optional

/**
 * The signed-in user's profile. The first reader has it fetched from the backend; a fetched profile
 * is kept for later readers. No signed-in user (401) gives an empty Optional, which is not kept.
 */
class UserProfileRepository(private val userService: UserService) {

    private val profile = BehaviorSubject.create<Optional<UserProfile>>()

    /** The profile and its changes; a failed fetch ends the stream with an IOException (no connection) or an Exception. */
    fun profileStream(): Observable<Optional<UserProfile>> = Observable.defer {
        if (profile.hasValue()) {
            profile
        } else {
            rxSingle { fetch() }.flatMapObservable { fetched ->
                if (fetched.isPresent) profile.apply { onNext(fetched) } else Observable.just(fetched)
            }
        }
    }

    /** As [profileStream], but a failed fetch is logged and ends the stream without an error. */
    fun observeUserProfile(): Observable<Optional<UserProfile>> =
        profileStream().doOnError { logWarn(it) { "Could not load the user profile" } }.onErrorComplete()

    private suspend fun fetch(): Optional<UserProfile> = when (val result = userService.fetchUser()) {
        is Result2.Success -> Optional.of(result.data.body.toUserProfile())
        is Result2.Failure -> when (val error = result.error) {
            is ApiResult.ApiError -> if (error.statusCode == 401) Optional.empty() else throw Exception("User profile: HTTP ${error.statusCode}")
            is ApiResult.ConnectivityFailure -> throw IOException(error.throwable)
            is ApiResult.Completed -> throw Exception(error.throwable)
        }
    }
}
