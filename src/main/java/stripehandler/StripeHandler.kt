package stripehandler

/**
 * Reacts to the app's settings changes for Stripe and says whether Stripe can be used
 * (implemented by app.pelnolin.NoOpStripeHandler).
 */
interface StripeHandler {
    suspend fun onCollectionChanged(collection: Collection<*>)
    suspend fun onFlagChanged(flag: Boolean)
    suspend fun onStringChanged(value: String)
    suspend fun onEnabledChanged(enabled: Boolean)
    suspend fun onVisibilityChanged(visible: Boolean)
    suspend fun onStateChanged(state: Boolean)
    suspend fun isAvailable(): Boolean
    suspend fun initialize()
    suspend fun isReady(): Boolean
}
