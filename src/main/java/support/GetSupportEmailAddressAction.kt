package support

import app.support.SupportComponentDependencies
import network.AppSettings

/** Where a screen's component reads the client's support address: the app settings (client info). */
class GetSupportEmailAddressAction(val appSettings: AppSettings) {
    companion object {
        fun module() = GetSupportEmailAddressAction(SupportComponentDependencies.get().appSettings)
    }
}
