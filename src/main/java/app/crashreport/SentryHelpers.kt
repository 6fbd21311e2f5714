/*
 * Helpers for the Sentry logger: a re-initialization that replaces the active options, three event
 * checks that the send filter uses, and a class-name trimmer.
 */
package app.crashreport

import android.content.Context
import io.sentry.SentryEvent
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions

// Re-initializes Sentry without a DSN, which turns reporting off.
internal fun Context.initialize() {
    SentryAndroid.init(this) { options: SentryAndroidOptions ->
        options.dsn = ""
    }
}

internal val SentryEvent.isAobEvent: Boolean
    get() = contexts.app?.appName == "WindsongAOB"

/**
 * A missing device context counts as not a simulator.
 */
internal val SentryEvent.isTestUserEvent: Boolean
    get() = contexts.device?.isSimulator ?: false

internal val SentryEvent.isSideLoadedEvent: Boolean
    get() = getTag("isSideLoaded") == "true"

/**
 * For example "a.b.Api" gives "Api"; a string without a dot comes back whole.
 */
internal val String.simpleName: String
    get() = substringAfterLast(".")
