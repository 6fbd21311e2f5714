package whitelabel

import app.logging.Logger

/** Checks the white-label features a part of the app is set up with. */
object FeatureCheck {
    fun check(feature: Any?) = Logger.debug(this, "White-label feature: $feature")
}
