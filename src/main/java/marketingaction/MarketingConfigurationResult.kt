package marketingaction

/** Whether the marketing tool runs, and the signed-in user's marketing configuration (null when no user is signed in). */
data class MarketingConfigurationResult(val isSdkEnabled: Boolean, val configuration: MarketingConfiguration?)

/** Whether the provider runs marketing, whether the user allows it, and the user's named user at the marketing tool. */
data class MarketingConfiguration(val isEnabled: Boolean, val userAllowed: Boolean?, val airshipNamedUserId: String?)
