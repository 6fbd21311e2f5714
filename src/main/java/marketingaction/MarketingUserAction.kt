package marketingaction

/**
 * Sets the user the marketing tool addresses.
 */
interface MarketingUserAction
