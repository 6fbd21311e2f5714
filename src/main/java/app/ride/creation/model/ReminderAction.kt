package app.ride.creation.model

/** What a reminder dialog's button or dismissal does. */
enum class ReminderAction {
    ACCEPT_TICKET_REMINDER,
    REJECT_TICKET_REMINDER,
    CONFIRM_PAYMENT_METHOD_REMINDER,
    REJECT_PAYMENT_METHOD_REMINDER,
}
