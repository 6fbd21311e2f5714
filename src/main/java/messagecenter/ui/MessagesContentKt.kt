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
    // This is -1 when nothing is unread, so every item is passed isRead = true. Only the first
    // unread item is shown as unread, and later unread items are shown as read.
    val firstUnreadIndex = state.items.indexOfFirst(Item::isUnread)
    // Padding is applied after verticalScroll, so it sits inside the scrolled content. All items
    // are composed at once.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(contentPadding), horizontalAlignment = Alignment.CenterHorizontally) {
        for ((index, item) in state.items.withIndex()) {
            MessageCenterListItem(item, isRead = index != firstUnreadIndex, onEvent = onEvent, onClickMessage = onClickMessage)
        }
        // This keeps the last item clear of the navigation bar.
        Spacer(Modifier.navigationBarsPadding())
    }
}
