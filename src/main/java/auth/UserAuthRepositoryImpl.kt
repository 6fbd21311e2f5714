/*
 * Keeps the current UserAuth in a BehaviorSubject seeded from persistence once at construction.
 * Each change is written to persistence before it is emitted, so userAuth, accessToken and
 * userAuthChanges reflect the stored state.
 */
package auth

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import optional.asJvmType
import optional.toNullable

class UserAuthRepositoryImpl(
    private val persistence: UserAuthPersistence
) : UserAuthRepository {

    private val userAuthSubject: BehaviorSubject<Optional<UserAuth>> =
        BehaviorSubject.createDefault(persistence.loadUserAuth().asJvmType())

    override val userAuthChanges: Observable<Optional<UserAuth>> =
        userAuthSubject.distinctUntilChanged()

    override val userAuth: UserAuth?
        get() = checkNotNull(userAuthSubject.value).toNullable()

    override val accessToken: String?
        get() = userAuth?.accessToken

    override fun clear() {
        persistence.saveUserAuth(null)
        userAuthSubject.onNext(Optional.empty())
    }

    override fun setUserAuth(userAuth: UserAuth) {
        persistence.saveUserAuth(userAuth)
        userAuthSubject.onNext(Optional.of(userAuth))
    }
}
