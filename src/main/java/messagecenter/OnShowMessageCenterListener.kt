package messagecenter

/** Told when a message link asks to show a message of the message center. */
fun interface OnShowMessageCenterListener {
    fun onShowMessageCenter(messageId: String)
}
