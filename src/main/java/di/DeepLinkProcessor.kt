/*
 * Turns an incoming intent into a navigation destination by delegating to a set of handlers, and
 * reports the session's provider name as an analytics event whenever a destination is found.
 * Inside handle, filtering, lookup, tracking and marking the intent run in that order. Tracking
 * runs on its own coroutine scope.
 */
package di

import android.content.Intent
import app.analytics.Applink as ApplinkEvent
import app.bootstrap2.getBootstrapOrNull
import app.bootstrap2.SessionManager
import app.destination.Destination
import app.logging.info
import app.tracking.TrackingEvents
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DeepLinkProcessor(
    private val parsers: Set<@JvmSuppressWildcards DeepLinkHandler>,
    private val bootstrapRepository: SessionManager,
    private val trackingDispatcher: CoroutineDispatcher,
) : DeepLinkHandler {

    /**
     * Defaults tracking work to Dispatchers.Default.
     */
    constructor(
        parsers: Set<@JvmSuppressWildcards DeepLinkHandler>,
        bootstrapRepository: SessionManager,
    ) : this(
        parsers = parsers,
        bootstrapRepository = bootstrapRepository,
        Dispatchers.Default,
    )

    override suspend fun handle(intent: Intent): Destination? {
        if (DeepLinkFilter.shouldIgnore(intent)) return null
        if (DeepLinkFilter.shouldSkip(intent)) return null
        val destination = findDeepLink(intent) ?: return null
        reportProviderName()
        intent.putExtra("deep-link-processed", true)
        return destination
    }

    private suspend fun findDeepLink(intent: Intent): Destination? {
        // Handlers are tried in the set's iteration order and the first non-null destination wins;
        // later handlers are not called.
        return parsers.firstNotNullOfOrNull { parser ->
            parser.handle(intent)
        }
    }

    private fun reportProviderName(): Job {
        // The scope is not tied to the caller, so handle returns without waiting for tracking, and
        // handle ignores the returned Job.
        return CoroutineScope(trackingDispatcher).launch {
            try {
                val providerName = bootstrapRepository.getBootstrapOrNull()
                    ?.provider
                    ?.name
                    ?: "No Provider"
                // Sanitized tag: regex matches and whitespace removed, at most 31 chars, first char upper-cased
                val providerNameTag = providerName
                    .replace(DeepLinkFilter.regex, "")
                    .filter { !it.isWhitespace() }
                    .take(31)
                    .replaceFirstChar { char -> char.uppercaseChar() }
                TrackingEvents.logEvent(ApplinkEvent(providerNameTag))
            } catch (e: Exception) {
                // A missing session or any other exception is logged at info level rather than
                // propagated.
                info { "Can't get bootstrap. Probably because user is not logged in but opened app via app link" }
            }
        }
    }
}
