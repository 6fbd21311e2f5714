package purchases.ui

import androidx.fragment.app.Fragment

/** The purchases screen, as the navigation opens it for Destination.Purchases. */
fun purchasesRoot(): Fragment = PurchasesFragment()
