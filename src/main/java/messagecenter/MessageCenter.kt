package messagecenter

import android.app.Application
import app.environment.Environment
import marketingtool.MarketingTool

/** The marketing tool's message center, set up with the listener that shows the app's message center. */
interface MessageCenter

object MessageCenterFactory {
    fun create(application: Application, listener: OnShowMessageCenterListener, style: Int?, environment: Environment): MessageCenter {
        MarketingTool.onShowMessageCenter = listener::onShowMessageCenter
        return object : MessageCenter {}
    }
}
