package app.payment.ui

/**
 * Moving between the steps of registration (implemented by PermissionSideEffects): back to the
 * step before, on to the next one.
 */
interface VisibilityHandler {
    fun onBack()
    fun goToNextStep()
}
