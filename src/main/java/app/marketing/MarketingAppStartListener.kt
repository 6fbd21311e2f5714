/*
 * Hands the app-start callback straight to the marketing manager, with no logic of its own.
 */
package app.marketing

import lifecycle.AppStartPort

class MarketingAppStartListener(
    private val marketingManager: MarketingManager
) : AppStartPort {

    override fun onAppStart() {
        marketingManager.onAppStart()
    }
}
