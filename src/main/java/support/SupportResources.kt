/*
 * Groups the support screen's drawable and string resource ids in two objects; the four icon
 * fields share one drawable id.
 */
package support

import com.dormeria.passenger.R

/** The support screen's icons. */
object SupportDrawables {
    val phone = R.drawable.support_action_icon
    val chat_multiple = R.drawable.support_action_icon
    val file_document_outline = R.drawable.support_action_icon
    val link_variant = R.drawable.support_action_icon
}

/** The support screen's texts. */
object SupportStrings {
    val email_subject = R.string.email_subject
    val email_title = R.string.email_title
}
