/*
 * Builds a RatingFragment with args set before its view model exists.
 */
package app.review

import androidx.fragment.app.Fragment
import api.product.mapping.RatingArgs

fun createFragment(ratingArgs: RatingArgs): Fragment {
    val f = RatingFragment()
    f.args = ratingArgs
    return f
}
