package content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import calrivik.CalriVikEvent
import calrivik.CalriVikState
import calrivik.CalriVikUiEvent
import details.TicketShopField

/** What the shop's fields screen asks of the view model besides the fields' own events. */
interface TicketShopStore {
    fun close()
}

/** The shop's own fields; once every required one has a value, the products follow. */
@Composable
fun TicketShopContent(state: CalriVikState.Content, onEvent: (CalriVikUiEvent) -> Unit) {
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        state.fields.forEach { field -> TicketShopField(field) { event: CalriVikEvent -> onEvent(event) } }
    }
}
