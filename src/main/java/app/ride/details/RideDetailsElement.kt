package app.ride.details

import androidx.compose.runtime.Composable
import app.ride.details.row.DetailRow
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.ride.rows.DetailRow as ScreenRow

/** Draws [items] as the details screen draws its rows: a value as text, actions in the row's menu. */
@Composable
internal fun renderRideDetailsElement(items: ImmutableList<DetailRow>, onUiEvent: (DetailsEvent) -> Unit) = RideDetailsElement(
    items.map { row ->
        ScreenRow(
            icon = row.icon,
            itemText = row.title,
            trailingElement = when (val trailing = row.trailing) {
                is DetailRow.Trailing.Value -> ScreenRow.TrailingElement.Text(trailing.value)
                is DetailRow.Trailing.Actions -> ScreenRow.TrailingElement.Menu(
                    trailing.items.map { ScreenRow.TrailingElement.Menu.Item(it.label, it.event, enabled = true) }
                )
            },
        )
    }.toImmutableList(),
    onUiEvent,
)
