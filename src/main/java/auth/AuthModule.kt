/*
 * Wires authentication into the Dagger graph, with one UserAuthRepositoryImpl, built on
 * preference-backed persistence, exposed as UserAuthRepository, as the qualified TokenProvider,
 * behind the bearer header provider and inside the logout listener. Persistence is created only
 * after UserAuthMigration.migrate() has run, so the repository's first load reads the user-auth
 * preferences after that step. Unauthorized API errors go to a handler built around the
 * LogoutNotifier.
 */
package auth

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.Reusable
import javax.inject.Singleton
import logout.LogoutListener
import logout.LogoutNotifier
import network.ErrorHandler
import network.TokenProvider
import okhttp3.Interceptor
import preferences.booleanPreference
import preferences.stringPreference

@Module
class AuthModule {
    @Provides
    @Singleton
    fun provideUserAuthRepository(userAuthRepo: UserAuthRepositoryImpl): UserAuthRepository {
        // The impl is itself a singleton, so every UserAuthRepository consumer shares the same
        // in-memory state.
        return userAuthRepo
    }

    @Provides
    @Singleton
    @ApiTokenProvider
    fun bindAuthRepository(userAuthRepository: UserAuthRepository): TokenProvider {
        // No new object is created: the token provider is the repository instance.
        return userAuthRepository
    }

    @Reusable
    @Provides
    fun provideBearerTokenProvider(userAuthRepository: UserAuthRepository): AuthHeaderProvider {
        return BearerTokenProvider(userAuthRepository)
    }

    @Provides
    @Reusable
    @ApiAuthInterceptor
    fun provideAuthInterceptor(): Interceptor {
        return AuthorizationInterceptor()
    }

    @Provides
    @Reusable
    @AuthorizationErrorLogoutListener
    fun provideAuthorizationLogoutListener(
        userAuthRepository: UserAuthRepository
    ): UserAuthLogoutListener {
        return UserAuthLogoutListener(userAuthRepository)
    }

    @Provides
    @Singleton
    fun provideUserAuthRepositoryImpl(persistence: UserAuthPersistence): UserAuthRepositoryImpl {
        return UserAuthRepositoryImpl(persistence)
    }

    @Provides
    @Singleton
    fun bindLogoutListener(
        @AuthorizationErrorLogoutListener authorizationLogoutListener: UserAuthLogoutListener
    ): LogoutListener {
        // The listener provider is only reusable, but this singleton binding keeps one instance
        // behind LogoutListener.
        return authorizationLogoutListener
    }

    @Provides
    @Singleton
    @ApiErrorHandler
    fun provideLogoutHandler(logoutNotifier: LogoutNotifier): ErrorHandler {
        return UnauthorizedErrorHandler(logoutNotifier)
    }

    @Provides
    @Singleton
    @UserAuthPreferences
    fun provideUserAuthPreferences(context: Context): SharedPreferences {
        return createUserAuthPreferences(context)
    }

    @Reusable
    @Provides
    fun provideSharedPreferencesMigration(
        @CommonPreferences commonPreferences: SharedPreferences,
        @UserAuthPreferences userAuthPreferences: SharedPreferences
    ): UserAuthMigration {
        // Source and target stores use identical keys, so migration pairs common-preference values
        // with their user-auth counterparts, guarded by a flag that defaults to false.
        return UserAuthMigration(
            userAuthPreferences.booleanPreference("UserAuth.migrated", false),
            commonPreferences.stringPreference("UserAuth.accessToken"),
            commonPreferences.stringPreference("UserAuth.userId"),
            userAuthPreferences.stringPreference("UserAuth.accessToken"),
            userAuthPreferences.stringPreference("UserAuth.userId")
        )
    }

    @Provides
    @Singleton
    fun provideAuthPersistence(
        @UserAuthPreferences userAuthPreferences: SharedPreferences,
        sharedPreferencesMigration: UserAuthMigration
    ): UserAuthPersistence {
        // Must run before the persistence below is built, and the keys below must match the
        // migration's target keys.
        sharedPreferencesMigration.migrate()

        return SharedPreferencesAuthPersistence(
            userAuthPreferences.stringPreference("UserAuth.accessToken"),
            userAuthPreferences.stringPreference("UserAuth.userId")
        )
    }
}
