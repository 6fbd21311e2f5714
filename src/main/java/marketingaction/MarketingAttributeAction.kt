package marketingaction

/**
 * Sets user attributes in the marketing tool.
 */
interface MarketingAttributeAction
