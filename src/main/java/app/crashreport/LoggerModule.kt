/*
 * Builds the crash-report metadata from the app id, version and environment name, and turns it
 * into a Sentry-backed log sink.
 */
package app.crashreport

import android.content.Context
import auth.UserAuthRepository
import app.environment.Environment
import app.logging.Logger

internal class LoggerModule {

    fun createMetaData(appId: String, appVersion: String, environment: Environment) =
        SentryMetaData(appId, appVersion, environment.name)

    fun createLogger(context: Context, metaData: SentryMetaData, userAuthRepository: UserAuthRepository): Logger.LogSink =
        SentryLogger(context, metaData, userAuthRepository)
}
