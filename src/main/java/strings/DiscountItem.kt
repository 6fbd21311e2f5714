/*
 * Exposes the product selection sheet's string resource ids as properties. Without @JvmField, Java
 * callers reach them through INSTANCE getters.
 */
package strings

import com.dormeria.passenger.R

/** The texts of the product selection sheet. */
object DiscountItem {
    val productSelectionTitle = R.string.product_selection_title
    val productSelectionPlaceholder = R.string.product_selection_placeholder
    val productSelectionConfirm = R.string.product_selection_confirm
    val productSelectionAnnouncement = R.string.product_selection_announcement
    val productChangeMessage = R.string.product_change_message
}
