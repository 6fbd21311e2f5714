package di

import android.content.Intent

/** Intents that must not be read as deep links. */
object DeepLinkFilter {

    /** Characters dropped from a provider name before it becomes a tracking tag. */
    val regex = Regex("[^A-Za-z0-9\\s]")

    /** A task brought back from the recents list repeats its old intent: its link was followed already. */
    fun shouldIgnore(intent: Intent): Boolean =
        intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0

    /** DeepLinkProcessor marks an intent it has turned into a destination. */
    fun shouldSkip(intent: Intent): Boolean =
        intent.getBooleanExtra("deep-link-processed", false)
}
