package marketingaction

/**
 * Reports whether marketing is enabled for the user.
 */
interface MarketingStatusAction
