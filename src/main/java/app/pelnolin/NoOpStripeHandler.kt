/*
 * Implements StripeHandler as an inert handler: every change callback and initialize return with
 * no effect. Both isAvailable and isReady report false, so callers that check them always see this
 * handler as unusable.
 */
package app.pelnolin

import stripehandler.StripeHandler

class NoOpStripeHandler : StripeHandler {
    override suspend fun onCollectionChanged(collection: Collection<*>) {
        // do nothing
    }

    override suspend fun onFlagChanged(flag: Boolean) {
        // do nothing
    }

    override suspend fun onStringChanged(value: String) {
        // do nothing
    }

    override suspend fun onEnabledChanged(enabled: Boolean) {
        // do nothing
    }

    override suspend fun onVisibilityChanged(visible: Boolean) {
        // do nothing
    }

    override suspend fun onStateChanged(state: Boolean) {
        // do nothing
    }

    /**
     * Returns false whether or not initialize was called, because the class keeps no state.
     */
    override suspend fun isAvailable(): Boolean = false

    override suspend fun initialize() {
        // do nothing
    }

    override suspend fun isReady(): Boolean = false
}
