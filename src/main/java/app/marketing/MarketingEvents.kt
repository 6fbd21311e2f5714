/*
 * Declares the events that drive MarketingViewModel's state machine. Each is a payload-free
 * singleton except ConfigurationLoaded.
 */
package app.marketing

import marketingaction.MarketingConfigurationResult

// The events of MarketingViewModel's state machine that its actions, the login ports and the user send.
internal data object StartSucceeded : MarketingViewModel.Event()
/**
 * Carries the tool's state and, for a signed-in user, the marketing configuration.
 */
internal data class ConfigurationLoaded(val result: MarketingConfigurationResult) : MarketingViewModel.Event()
internal data object ConfigurationFailed : MarketingViewModel.Event()
internal data object LoggedIn : MarketingViewModel.Event()
internal data object LoggedOut : MarketingViewModel.Event()
internal data object InitializeSucceeded : MarketingViewModel.Event()
internal data object InitializeFailed : MarketingViewModel.Event()
internal data object EnableRequested : MarketingViewModel.Event()
internal data object DisableRequested : MarketingViewModel.Event()
internal data object DeinitializeSucceeded : MarketingViewModel.Event()
internal data object DeinitializeFailed : MarketingViewModel.Event()
