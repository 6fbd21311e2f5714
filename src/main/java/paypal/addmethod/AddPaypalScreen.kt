package paypal.addmethod

import android.view.View
import androidx.fragment.app.Fragment
import insets.FitScope
import insets.InsetBehavior
import insets.WindowInsetsFitter

/** The screen that adds the user's PayPal account. */
fun addPaypalScreen(): Fragment = AddPaypalPaymentMethodFragment()

/** [WindowInsetsFitter.fit] as the screen calls it: [behavior] says which insets the view takes. */
fun WindowInsetsFitter.fit(view: View, behavior: (FitScope) -> InsetBehavior) = fit(view) { behavior(FitScope).type }
