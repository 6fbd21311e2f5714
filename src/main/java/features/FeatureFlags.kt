package features

/**
 * Tells the main graph which features are switched on.
 */
interface FeatureFlags
