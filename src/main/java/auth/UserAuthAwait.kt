package auth

import io.reactivex.rxjava3.core.Completable

/** Completes once a user is signed in: at once when one already is, else at the next sign-in. */
fun UserAuthRepository.authenticated(): Completable =
    observeUserAuth().filter { it.isPresent }.firstOrError().ignoreElement()
