package marketingaction

/**
 * Loads the marketing configuration (whether the SDK and the user's marketing are enabled, and the named user).
 */
interface GetMarketingConfiguration {
    suspend fun execute(): MarketingConfigurationResult
}
