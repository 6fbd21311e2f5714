package app.navigation2

/** Set once the startup checks have looked at failed payments in this process; they look only once for each user (a logout clears it). */
@Volatile
internal var hasCheckedFailedPaymentsPriming: Boolean = false
