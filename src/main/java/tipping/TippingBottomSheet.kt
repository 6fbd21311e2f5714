package tipping

import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsEvent
import app.tipping.TippingDialog
import app.tracking.logEvent

/** The tipping sheet opened from a screen ([event] tells from which) in its child fragments, tagged as the tipping dialog. */
class TippingBottomSheet private constructor(private val showPopup: Boolean, private val event: AnalyticsEvent) {
    fun showIn(fragmentManager: FragmentManager) {
        logEvent(event)
        fragmentManager.beginTransaction().add(TippingDialog(), "TippingDialog").commit()
    }

    companion object {
        fun newInstance(showPopup: Boolean, event: AnalyticsEvent) = TippingBottomSheet(showPopup, event)
    }
}
