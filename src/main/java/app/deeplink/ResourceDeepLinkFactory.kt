/*
 * Builds the scheme-based create-ride handler, with the scheme and authority it accepts read from
 * the given string resources.
 */
package app.deeplink

import android.content.res.Resources
import app.resources2.R
import di.DeepLinkHandler

/**
 * Creates instances of [DeepLinkHandler] from [Resources].
 */
class ResourceDeepLinkFactory {
    fun createDeepLinkHandler(resources: Resources): DeepLinkHandler {
        return SchemeDeepLinkHandler(
            scheme = resources.getString(R.string.deep_link_scheme),
            authority = resources.getString(R.string.deep_link_authority),
        )
    }
}
