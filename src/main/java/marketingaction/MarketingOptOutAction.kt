package marketingaction

/**
 * Opts the user out of marketing messages.
 */
interface MarketingOptOutAction
