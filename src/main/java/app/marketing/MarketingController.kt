package app.marketing

import kotlinx.coroutines.flow.Flow

/** Runs the marketing tool: started with the app, on or off for the user, with the status that follows. */
interface MarketingController : MarketingManager {
    val status: Flow<Status>

    fun start()

    fun enable()

    fun disable()

    override fun onAppStart() = start()

    enum class Status { SDK_DISABLED, USER_ENABLED, USER_DISABLED }

    companion object {
        /** The app's controller, set as the Application makes it: a marketing choice saved turns it on or off. */
        lateinit var instance: MarketingController
    }
}
