package marketingaction

/**
 * Starts marketing for the named user in the marketing tool.
 */
interface InitializeMarketingAction {
    suspend fun execute(airshipNamedUserId: String)
}
