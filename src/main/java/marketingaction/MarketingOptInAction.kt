package marketingaction

/**
 * Opts the user in to marketing messages.
 */
interface MarketingOptInAction
