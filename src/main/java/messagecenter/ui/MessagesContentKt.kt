/*
 * Lays out every item of the content state in a vertically scrolling, horizontally centred column,
 * passing both event callbacks to each list item.
 */
package messagecenter.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import messagecenter.Item
import messagecenter.UiState

@Composable
fun MessagesContent(onEvent: (Event) -> Unit, state: UiState.Content, onClickMessage: (Event) -> Unit, contentPadding: PaddingValues = PaddingValues()) {
    // Padding comes after verticalScroll, so contentPadding is applied inside the scrolling
    // content and scrolls with it.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(contentPadding), horizontalAlignment = Alignment.CenterHorizontally) {
        for (item in state.items) {
            // The read flag is the negation of the item's unread flag.
            MessageCenterListItem(item, isRead = !item.isUnread, onEvent = onEvent, onClickMessage = onClickMessage)
        }
        // A trailing spacer sized to the navigation bar insets lets the last item scroll clear of
        // the system bar.
        Spacer(Modifier.navigationBarsPadding())
    }
}
