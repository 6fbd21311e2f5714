/*
 * Routes log calls to Sentry. Warn and info only record breadcrumbs, while error records a
 * breadcrumb and also captures an event. onAttach must run first: it starts the SDK with a
 * release, an environment and a send filter, sets the app tags, and follows the signed-in user id.
 * onDetach stops that subscription and re-initializes the SDK through the helper.
 */
package app.crashreport

import android.content.Context
import auth.UserAuth
import auth.UserAuthRepository
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.Message
import io.sentry.protocol.User
import java.util.Optional
import app.logging.LogLevel
import app.logging.Logger
import app.rx.mapNotNull
import io.reactivex.rxjava3.disposables.Disposable
import optional.toNullable

class SentryLogger(
    private val context: Context,
    private val metaData: SentryMetaData,
    private val userAuth: UserAuthRepository
) : Logger.LogSink {

    /**
     * Held only so onDetach can stop following the user; it is null before onAttach.
     */
    private var subscription: Disposable? = null

    override fun warn(tag: String, message: String?, throwable: Throwable?) {
        captureMessage(tag, SentryLevel.WARNING, message, throwable)
    }

    override fun error(tag: String, message: String?, throwable: Throwable?) {
        captureMessage(tag, SentryLevel.ERROR, message, throwable)
        // Runs after the breadcrumb is added, so the captured event carries that breadcrumb.
        captureException(tag, SentryLevel.ERROR, message, throwable)
    }

    override fun isEnabled(severity: LogLevel): Boolean {
        // Debug is the only level filtered out, which matches the empty debug method below.
        return severity != LogLevel.DEBUG
    }

    override fun onAttach() {
        // Starts the SDK first, then sets the global tags on its scope.
        SentryAndroid.init(context) { options: SentryAndroidOptions -> configure(this, options) }
        Sentry.setTag("app_id", metaData.packageName)
        Sentry.setTag("wl_app_id", metaData.wlAppIdTag)
        Sentry.setTag("version", metaData.versionTag)
        Sentry.setTag("environment", metaData.environmentTag)
        // An empty Optional gives a null id, and only non-null ids reach setUser, so signing out
        // leaves the last user set.
        subscription = userAuth.observe()
            .mapNotNull(::extractUserId)
            .subscribe(::setUser)
    }

    override fun onDetach() {
        subscription?.dispose()
        // Re-initializing replaces the options from onAttach, including the send filter.
        context.initialize()
    }

    override fun info(tag: String, message: String) {
        captureMessage(tag, SentryLevel.INFO, message)
    }

    override fun debug(tag: String, message: String) {
        // ignored
    }

    private fun captureMessage(
        tag: String,
        level: SentryLevel,
        message: String?,
        throwable: Throwable? = null
    ) {
        // Falls back to the throwable's message, and adds no breadcrumb if neither is present. For
        // example, warn(tag, null, IOException("x")) records "x".
        val privacyRespectedMessage = message ?: throwable?.message ?: return
        val event = Breadcrumb().apply {
            setMessage(privacyRespectedMessage)
            setCategory(tag.simpleName)
            setLevel(level)
        }
        Sentry.addBreadcrumb(event)
    }

    private fun captureException(
        tag: String,
        level: SentryLevel,
        message: String?,
        throwable: Throwable?
    ) {
        // Unlike the breadcrumb path, this captures an event even when both message and throwable
        // are null; it then holds only the class tag and the level.
        val event = SentryEvent().apply {
            setTag("className", tag.simpleName)
            setLevel(level)

            if (message != null) {
                val sentryMessage = Message()
                sentryMessage.formatted = message
                setMessage(sentryMessage)
            }
        }
        if (throwable != null) {
            event.setThrowable(throwable)
        }
        Sentry.captureEvent(event)
    }

    private companion object {
        private fun configure(logger: SentryLogger, options: SentryAndroidOptions) {
            // No DSN is configured in this build (the source held SENTRY_DSN_PLACEHOLDER, which the SDK
            // rejects); the empty DSN is the SDK's way of staying disabled, so nothing is sent.
            options.dsn =
                ""
            // Release and environment reuse the same metadata strings that onAttach sets as tags.
            options.release = logger.metaData.versionTag
            options.environment = logger.metaData.environmentTag
            options.isEnablePerformanceV2 = true
            // Returning null drops the event. Any one of the three checks is enough; otherwise the
            // event passes on unchanged.
            options.setBeforeSend { event, _ ->
                if (event.isTestUserEvent ||
                    event.isAobEvent ||
                    event.isSideLoadedEvent
                ) {
                    return@setBeforeSend null
                }
                event
            }
        }

        private fun extractUserId(authOpt: Optional<UserAuth>) = authOpt.toNullable()?.userId

        private fun setUser(userId: String) {
            // Replaces the whole Sentry user with one that holds only the id.
            Sentry.setUser(User().apply { id = userId })
        }
    }
}
