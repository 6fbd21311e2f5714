/*
 * Turns the available notification channel types into the items of the Ready state. Each item gets
 * a title and a checked flag, set when the type appears in the selected list. Only email items get
 * a hint, chosen by the email verification status.
 */
package aa

import app.payment2.NotificationChannel2 as ChannelType
import com.dormeria.passenger.R
import text.UiText

/**
 * The result keeps the order of availableChannelTypes. For example, available [SMS, EMAIL] with
 * selected [EMAIL] gives SMS unchecked, then EMAIL checked. Selected types that are not available
 * produce no item.
 */
fun buildChannelItems(
    availableChannelTypes: List<ChannelType>,
    selectedChannelTypes: List<ChannelType>,
    emailStatus: EmailStatus
): List<NotificationState.Ready.ChannelType> = availableChannelTypes.map { type ->
    val selected = selectedChannelTypes.find { it == type }
    type.toChannelItem(checked = selected != null, emailStatus)
}


/**
 * SMS and UNSUPPORTED map to null, so their items never carry a hint.
 */
private fun channelAction(channelType: ChannelType, emailStatus: EmailStatus): UiText? {
    return when (channelType) {
        ChannelType.UNSUPPORTED,
        ChannelType.SMS -> null

        ChannelType.EMAIL -> emailAction(emailStatus)
    }
}

/**
 * An Unknown status gives no hint at all, so an email item shows nothing until the status is
 * known.
 */
private fun emailAction(emailStatus: EmailStatus): UiText? {
    return when (emailStatus) {
        EmailStatus.Unknown -> null
        EmailStatus.Verified -> UiText.fromResource(R.string.emailVerifiedHint)
        EmailStatus.Unverified -> UiText.fromResource(R.string.emailUnverifiedHint)
    }
}

private fun channelTitle(channelType: ChannelType): UiText = when (channelType) {
    ChannelType.SMS -> UiText.fromResource(R.string.smsChannelTitle)
    ChannelType.EMAIL -> UiText.fromResource(R.string.emailChannelTitle)
    ChannelType.UNSUPPORTED -> UiText.fromResource(R.string.unsupportedChannelTitle)
}

fun ChannelType.toChannelItem(
    checked: Boolean,
    emailStatus: EmailStatus
): NotificationState.Ready.ChannelType {
    val title = channelTitle(this)
    val hint = channelAction(this, emailStatus)
    return NotificationState.Ready.ChannelType(
        type = this,
        title = title,
        isChecked = checked,
        privateHint = hint

    )
}
