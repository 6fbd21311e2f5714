package marketingfirebase

import android.app.Application
import marketingtool.MarketingTool

/** Hands a new push token to the marketing tool, which sends its messages to it. */
interface NewFirebaseTokenAction {
    fun execute(token: String)
}

object NewFirebaseTokenActionFactory {
    fun create(application: Application): NewFirebaseTokenAction = object : NewFirebaseTokenAction {
        override fun execute(token: String) = MarketingTool.setPushToken(token)
    }
}
