package support

import android.app.Activity
import app.selvatec.contact.SupportInfo
import app.selvatec.contact.createSupportDialog

/**
 * Shows the support dialog for [supportInfo] over [activity].
 */
fun showSupportDialog(activity: Activity, supportInfo: SupportInfo) {
  activity.createSupportDialog(supportInfo)
}
