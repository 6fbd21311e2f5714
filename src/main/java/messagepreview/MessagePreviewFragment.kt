/*
 * Shows one message of the message center in a scaffold, with its title in the top bar and its
 * text as content. onCreate fetches the whole message list, finds the entry whose id matches the
 * argument and stores its map in message, which the scaffold's content and top bar read. It then
 * marks that message read at the backend if it was not read yet.
 */
package messagepreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api2.ServiceContainer
import app.compose.scaffold.createScaffoldView
import app.navigation.navigator
import composables.TopAppBar
import kotlinx.coroutines.launch
import result.Result2

/** A message of the message center, opened from its list or a message link: its title and text; opening it marks it read. */
class MessagePreviewFragment : Fragment() {
    /**
     * Starts as an empty map, so title and text show as empty strings until the message is found,
     * and stay so if fetching fails or no message has the id.
     */
    private val message = mutableStateOf<Any>(emptyMap<String, Any?>())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = requireArguments().getString(ID)
        lifecycleScope.launch {
            val userService = ServiceContainer.instance.userService
            val found = (userService.fetchMarketingMessages() as? Result2.Success)?.data?.body?.find { it["id"] == id } ?: return@launch
            message.value = found
            if (found["read"] != true) userService.markMarketingMessageRead(found["id"] as String)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScaffoldView(
            fragment = this,
            state = { message },
            content = { state, _ -> Text((state.value as Map<*, *>)["text"] as String? ?: "", Modifier.padding(16.dp)) },
            topBar = { state -> TopAppBar(title = (state.value as Map<*, *>)["title"] as String? ?: "", onClickNavigation = navigator()::navigateBack) },
        )

    private companion object {
        const val ID = "id"
    }
}

/**
 * The argument key must equal ID, which onCreate reads.
 */
fun messagePreview(id: String): Fragment = MessagePreviewFragment().apply { arguments = bundleOf("id" to id) }
