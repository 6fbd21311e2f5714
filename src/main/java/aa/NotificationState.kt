/*
 * Models the screen as either Init or Ready, both carrying a loading flag. Ready holds the channel
 * items built by the mapper. Each item keeps its hint private and exposes it only through a getter
 * gated on the checked flag.
 */
package aa

import text.UiText

interface NotificationState {
    val loading: Boolean

    data class Init(override val loading: Boolean) : NotificationState

    data class Ready(
        val channelTypes: List<ChannelType>,
        override val loading: Boolean
    ) : NotificationState {

        data class ChannelType(
            val type: app.payment2.NotificationChannel2,
            val title: UiText,
            val isChecked: Boolean,
            private val privateHint: UiText?
        ) {
            // The hint is only shown while the channel is checked.
            val visiblePrivateHint: UiText?
                get() = if (isChecked) {
                    privateHint
                } else {
                    null
                }
        }
    }
}
