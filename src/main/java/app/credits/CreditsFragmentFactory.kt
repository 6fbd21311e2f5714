package app.credits

import androidx.fragment.app.Fragment

/** The screen of the Credits destination. */
object CreditsFragmentFactory {
    fun create(): Fragment = BuyCreditsFragment()
}
