package app.navigation.destinations

import app.destination.DeepLinkResult

/** The destinations SylaVo's screen names: [Main] is ride creation as it is, the app's home. */
object Destination {
    val Main: app.destination.Destination get() = DeepLinkResult()
}
