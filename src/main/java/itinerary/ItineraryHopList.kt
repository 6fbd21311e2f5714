package itinerary

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The ride's stops, each tappable ([onHopClick]); a tap elsewhere on the list is [onClick]. */
@Composable
fun ItineraryHopList(hops: List<Any?>, onHopClick: (Any) -> Unit, modifier: Modifier, onClick: () -> Unit) {
    Column(modifier.clickable(onClick = onClick)) {
        hops.filterNotNull().forEach { hop -> Text(hop.toString(), Modifier.clickable { onHopClick(hop) }) }
    }
}
