package aa

import Cd.ChannelType
import W9.NotificationStrings
import Z9.EmailStatus
import text.UiText

/**
 * Produces one item per available type, in that order. Selected types missing from the available
 * list are ignored, and duplicate available types yield duplicate items.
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
 * Only EMAIL can carry a hint. SMS and UNSUPPORTED always get null.
 */
private fun channelAction(channelType: ChannelType, emailStatus: EmailStatus): UiText? {
    return when (channelType) {
        ChannelType.UNSUPPORTED,
        ChannelType.SMS -> null

        ChannelType.EMAIL -> emailAction(emailStatus)
    }
}

private fun emailAction(emailStatus: EmailStatus): UiText? {
    return when (emailStatus) {
        // An unknown email status yields no hint at all.
        EmailStatus.Unknown -> null
        EmailStatus.Verified -> UiText.fromResource(NotificationStrings.emailVerifiedHint)
        EmailStatus.Unverified -> UiText.fromResource(NotificationStrings.emailUnverifiedHint)
    }
}

private fun channelTitle(channelType: ChannelType): UiText = when (channelType) {
    ChannelType.SMS -> UiText.fromResource(NotificationStrings.smsChannelTitle)
    ChannelType.EMAIL -> UiText.fromResource(NotificationStrings.emailChannelTitle)
    ChannelType.UNSUPPORTED -> UiText.fromResource(NotificationStrings.unsupportedChannelTitle)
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
