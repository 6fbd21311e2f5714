package rideinfo

import android.net.Uri
import app.analytics.AnalyticsEvent
import text.UiText

/** A web page the status screen opens (ticket or pass purchase), with the event that opened it. */
data class WebPageData(val title: UiText, val uri: Uri, val event: AnalyticsEvent?)
