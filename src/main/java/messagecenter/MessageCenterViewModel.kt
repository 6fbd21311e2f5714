package messagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.api2.ServiceContainer
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.UserService
import result.Result2

/** A message of the message center, as the backend keeps it for the user. */
data class Item(val messageId: String, val title: String, val text: String, val isUnread: Boolean)

sealed class UiState {
    /** The messages the top bar's actions act on: the selected ones. */
    open val messages: List<Item> get() = emptyList()
    open val isSelectionMode: Boolean get() = false

    data object Loading : UiState()
    data object Error : UiState()
    data class Content(val items: List<Item>, val selectedIds: Set<String> = emptySet()) : UiState() {
        override val messages get() = items.filter { it.messageId in selectedIds }
        override val isSelectionMode get() = selectedIds.isNotEmpty()
    }
}

sealed class Event {
    /** Leaves the selection. */
    data object ScreenClosed : Event()
    data object SelectAll : Event()
    data class DeleteSelected(val messages: List<Item>) : Event()
    data class MessageClicked(val message: Item) : Event()
    data class SelectionToggled(val message: Item) : Event()
}

/** The user's message center: the messages from the backend, their read state, selection and deletion. */
class MessageCenterViewModel(private val userService: UserService) : ViewModel() {
    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)
    /** Loaded anew each time the screen shows it (back from a message, the app back in the foreground): messages sent meanwhile show. */
    val state: StateFlow<UiState> = mutableState.onSubscription { load() }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.Loading)

    private val opened = Channel<Item>(Channel.BUFFERED)

    /** The messages the user opens, for the screen to show. */
    val actions: Flow<Item> = opened.receiveAsFlow()

    private fun load() = viewModelScope.launch {
        mutableState.value = when (val result = userService.fetchMarketingMessages()) {
            // A message opened here stays read, its read mark possibly not yet at the backend when the list was read.
            is Result2.Success -> result.data.body.map { message ->
                Item(message["id"] as String, message["title"] as String? ?: "", message["text"] as String? ?: "", message["read"] != true &&
                    (mutableState.value as? UiState.Content)?.items?.find { it.messageId == message["id"] }?.isUnread != false)
            }.let { items -> // loaded again, the messages still there stay selected
                UiState.Content(items, (mutableState.value as? UiState.Content)?.selectedIds.orEmpty().intersect(items.map(Item::messageId).toSet()))
            }
            is Result2.Failure -> UiState.Error
        }
    }

    fun onEvent(event: Event) {
        val content = mutableState.value as? UiState.Content ?: return
        when (event) {
            Event.ScreenClosed -> mutableState.value = content.copy(selectedIds = emptySet())
            Event.SelectAll -> mutableState.value = content.copy(selectedIds = content.items.map(Item::messageId).toSet())
            is Event.DeleteSelected -> delete(event.messages)
            is Event.SelectionToggled -> mutableState.value = content.copy(selectedIds =
                if (event.message.messageId in content.selectedIds) content.selectedIds - event.message.messageId
                else content.selectedIds + event.message.messageId)
            is Event.MessageClicked -> if (content.isSelectionMode) onEvent(Event.SelectionToggled(event.message)) else {
                mutableState.value = content.copy(items = content.items.map { if (it == event.message) it.copy(isUnread = false) else it })
                opened.trySend(event.message)
            }
        }
    }

    private fun delete(messages: List<Item>) = viewModelScope.launch {
        messages.forEach { userService.deleteMarketingMessage(it.messageId) }
        load()
    }
}

object ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MessageCenterViewModel(ServiceContainer.instance.userService) as T
}
