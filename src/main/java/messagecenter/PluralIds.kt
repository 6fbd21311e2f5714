package messagecenter

import com.dormeria.passenger.R

/** Counted texts of the message center's selection. */
object PluralIds {
    @JvmField val selectedMessages: Int = R.plurals.selected_messages
    @JvmField val deleteSelectedMessages: Int = R.plurals.delete_selected_messages
    @JvmField val deleteSelectedMessagesText: Int = R.plurals.delete_selected_messages_text
}
