/*
 * Keeps composable lambdas as properties of one object, so each is built once and then shared: a
 * padded search icon, and a SearchTextField filled with fixed sample state.
 */
package ride.search.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import api.product.mapping.LocationKind
import design.PaymentMethodIcon
import search.SearchIcons
import search.SearchStateContent

internal object ComposableSingletons {
    /**
     * The painter and the accessibility description both come from resources, with 4dp of padding
     * around the icon.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            painterResource(PaymentMethodIcon.searchIcon),
            stringResource(SearchIcons.iconDescription),
            Modifier.padding(4.dp),
        )
    }

    /**
     * Sample state uses empty lists, General kind, "Test", Arrival and true; both callbacks do
     * nothing.
     */
    private val previewContent: @Composable () -> Unit = {
        SearchTextField(
            SearchStateContent.State(
                emptyList(),
                emptyList(),
                SearchStateContent.State.Kind.General,
                "Test",
                LocationKind.Arrival,
                true,
            ),
            {},
            {},
        )
    }
}
