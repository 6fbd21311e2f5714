package marketingaction

/**
 * Starts the marketing tool, once for the app.
 */
interface StartMarketingToolAction {
    suspend fun execute()
}
