package app.navigation2

import android.content.Context
import app.marketing.MessageStreamer

/** Placeholder until the startup checks' dependencies are wired. */
object StartupModule {
    fun startupChecks(context: Context): Feature = TODO()
    fun messageStreamer(): MessageStreamer = TODO()
}
