package failedpayment

import androidx.fragment.app.Fragment

/** The failed payment priming, the screen of the start check's failed payments destination. */
fun failedPaymentScreen(): Fragment = FailedPaymentPrimingFragment()
