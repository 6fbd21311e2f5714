/*
 * Qualifier annotations that let Dagger keep apart bindings sharing a type; consumer and binding
 * must carry the same one.
 */
package auth

import javax.inject.Qualifier

/** Dagger qualifiers of the bindings in [AuthModule]. */
@Qualifier annotation class ApiTokenProvider
@Qualifier annotation class ApiAuthInterceptor
@Qualifier annotation class AuthorizationErrorLogoutListener
@Qualifier annotation class ApiErrorHandler
@Qualifier annotation class UserAuthPreferences
@Qualifier annotation class CommonPreferences
