/*
 * Holds the signed-in user and its access token, and serves that token through TokenProvider;
 * every default method only forwards to one of the abstract properties, so an implementation
 * supplies just those and clear and setUserAuth.
 */
package auth

import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import network.TokenProvider

/** The signed-in user (null when nobody is signed in) and its changes. */
interface UserAuthRepository : TokenProvider {
    val userAuthChanges: Observable<Optional<UserAuth>>
    val userAuth: UserAuth?
    val accessToken: String?

    fun clear()
    fun setUserAuth(userAuth: UserAuth)

    override fun accessToken(): String? = accessToken

    fun currentUser(): UserAuth? = userAuth
    /**
     * Throws IllegalStateException when accessToken is null.
     */
    fun requireAccessToken(): String = checkNotNull(accessToken) { "No user is signed in" }
    fun observe(): Observable<Optional<UserAuth>> = userAuthChanges
    /**
     * Returns the same observable as observe().
     */
    fun observeUserAuth(): Observable<Optional<UserAuth>> = userAuthChanges
}
