package marketingaction

/**
 * Gives access to the user's marketing message inbox.
 */
interface MarketingInboxAction
