package app.navigation2

/** Set once the startup checks have looked at failed payments in this process; they look only once. */
@Volatile
internal var hasCheckedFailedPaymentsPriming: Boolean = false
