package marketingaction

/**
 * Handles a marketing message for the user.
 */
interface MarketingMessageAction
