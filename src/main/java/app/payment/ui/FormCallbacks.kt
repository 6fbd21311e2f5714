package app.payment.ui

/**
 * What the permissions step of registration handles (implemented by PermissionViewModel): opening
 * a link, the analytics and marketing consents, going back and submitting.
 */
interface FormCallbacks {
    fun openPermissionsLink(url: String)
    fun setAnalyticsGranted(granted: Boolean)
    fun setMarketingGranted(granted: Boolean)
    fun navigateBackFromPermissions()
    fun updatePermissions()
}
