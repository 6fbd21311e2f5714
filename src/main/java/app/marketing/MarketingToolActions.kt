/*
 * Wraps the marketing tool's start, enable and disable calls and the configuration lookup as
 * marketing action objects. The lookup reads the signed-in user, session and user service through
 * lambdas on each call.
 */
package app.marketing

import android.app.Application
import app.bootstrap2.SessionManager
import auth.UserAuth
import marketingaction.DeInitializeMarketingAction
import marketingaction.GetMarketingConfiguration
import marketingaction.InitializeMarketingAction
import marketingaction.MarketingConfiguration
import marketingaction.MarketingConfigurationResult
import marketingaction.StartMarketingToolAction
import marketingtool.MarketingTool
import network.UserService
import result.Result2
import result.getOrNull

/**
 * The marketing actions on the marketing tool; the configuration is the provider's marketing feature and the
 * signed-in user's choice and named user.
 */
class MarketingToolActions(
    application: Application,
    sessionManager: () -> SessionManager,
    userService: () -> UserService,
    signedInUser: () -> UserAuth?,
) {
    val start = object : StartMarketingToolAction {
        override suspend fun execute() = MarketingTool.takeOff(application)
    }

    val initialize = object : InitializeMarketingAction {
        override suspend fun execute(airshipNamedUserId: String) = MarketingTool.enable(airshipNamedUserId)
    }

    val deInitialize = object : DeInitializeMarketingAction {
        override suspend fun execute() = MarketingTool.disable()
    }

    val configuration = object : GetMarketingConfiguration {
        override suspend fun execute(): MarketingConfigurationResult {
            // A signed-out user gets only the tool's state, with no session refresh or user fetch.
            if (signedInUser() == null) return MarketingConfigurationResult(MarketingTool.isFlying, null)
            // A refresh with no session throws IllegalStateException, as does a failed user fetch
            // below; both reach the caller of execute.
            val bootstrap = checkNotNull(sessionManager().refreshSession().getOrNull()) { "No session" }
            val user = when (val result = userService().fetchUser()) {
                is Result2.Success -> result.data.body
                is Result2.Failure -> error("User: ${result.error}")
            }
            // Joins the provider's marketing feature, the user's own choice and the user's named
            // user id.
            val configuration = MarketingConfiguration(bootstrap.provider.features.marketingAutomation, user.allowMarketing, user.airshipNamedUserId)
            return MarketingConfigurationResult(MarketingTool.isFlying, configuration)
        }
    }
}
