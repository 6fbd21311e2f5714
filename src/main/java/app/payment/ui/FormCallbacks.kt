package app.payment.ui

/**
 * What the permissions step of registration handles (implemented by PermissionViewModel): opening
 * a link, the analytics and marketing consents, going back and submitting.
 */
interface FormCallbacks {
    fun showEmail(url: String)
    fun setChecked(value: Boolean)
    fun setRequired(value: Boolean)
    fun onSubmit()
    fun onReset()
}
