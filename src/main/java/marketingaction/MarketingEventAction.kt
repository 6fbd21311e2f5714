package marketingaction

/**
 * Sends an app event to the marketing tool.
 */
interface MarketingEventAction
