package app.payment.ui

/**
 * What the details step of registration handles (implemented by SignUpPresenter): the names, the
 * e-mail, the toggles, a link, and submitting.
 */
interface ViewListener {
    fun setLastName(value: String)
    fun setTermsConfirmed(confirmed: Boolean)
    fun openDetailsLink(url: String)
    fun setNewslettersActivated(activated: Boolean)
    fun setEmail(value: String)
    fun setFirstName(value: String)
    fun setReceiptsActivated(activated: Boolean)
    fun signUp()
    fun setMinimumAgeConfirmed(confirmed: Boolean)
}
