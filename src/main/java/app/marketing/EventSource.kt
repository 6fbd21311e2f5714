package app.marketing

import kotlinx.coroutines.flow.Flow

/**
 * A stream of marketing events (such as a request to show the message center).
 */
interface EventSource {
    val events: Flow<String>
}
