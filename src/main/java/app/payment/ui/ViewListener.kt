package app.payment.ui

/**
 * What the details step of registration handles (implemented by SignUpPresenter): the names, the
 * e-mail, the toggles, a link, and submitting.
 */
interface ViewListener {
    fun showTitle(value: String)
    fun setEnabled(enabled: Boolean)
    fun showMessage(url: String)
    fun setVisible(visible: Boolean)
    fun showError(value: String)
    fun showSubtitle(value: String)
    fun setLoading(loading: Boolean)
    fun onRefresh()
    fun setSelected(selected: Boolean)
}
