package marketingaction

/**
 * Stops marketing in the marketing tool.
 */
interface DeInitializeMarketingAction {
    suspend fun execute()
}
