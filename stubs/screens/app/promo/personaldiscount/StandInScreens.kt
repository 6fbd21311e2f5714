// Stand-in (see README): the screen of this destination is not in the build yet; it opens the
// placeholder screen. Replaced by the real screen function when its fragment comes in.
package app.promo.personaldiscount

import androidx.fragment.app.Fragment
import screens.standin.standIn

fun personalDiscountScreen(promoCode: String?): Fragment = standIn("personalDiscountScreen")
