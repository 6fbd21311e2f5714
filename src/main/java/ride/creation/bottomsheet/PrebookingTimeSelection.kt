package ride.creation.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import api.product.mapping.LocationKind
import app.booking.dates.PrebookingTimeSelectionViewState
import com.dormeria.passenger.R
import composables.RoundedFilledButton
import composables.Switch
import theme.AppTheme

/** What the pre-booking time selection sheet sends back. */
sealed interface CompositionContext {
    /** Confirm the picked time. */
    data object Retry : CompositionContext

    /** Open the series dates picker. */
    data object Close : CompositionContext

    /** The ride series switched on or off. */
    data class Loading(val value: Boolean) : CompositionContext

    /** Open the time picker. */
    data object Done : CompositionContext

    /** Open the date picker. */
    data object Cancel : CompositionContext

    /** The lounge the time counts from. */
    data class Route(val route: LocationKind) : CompositionContext
}

/**
 * The pre-booking time selection: the lounges the time counts from (when offered), the date and
 * time rows (a tap opens their picker), the ride series, the warning and the confirm button.
 */
@Composable
fun PrebookingTimeSelection(state: PrebookingTimeSelectionViewState, onEvent: (CompositionContext) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(state.header.resolve(), style = MaterialTheme.typography.h6)
        state.lounges?.let { (departure, arrival) ->
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                listOf(departure, arrival).filterIsInstance<PrebookingTimeSelectionViewState.Lounge>().forEach { lounge ->
                    val click = lounge.clickEvent as TimeSelectionEvent.LoungeClicked
                    Text(
                        lounge.title.resolve(),
                        Modifier.clickable { onEvent(CompositionContext.Route(click.lounge)) },
                        color = if (lounge.isSelected) AppTheme.colors.primary else AppTheme.colors.textPrimary,
                    )
                }
            }
        }
        state.timeDates.forEach { item ->
            Text(
                item.title,
                Modifier.fillMaxWidth().clickable {
                    onEvent(if (item is PrebookingTimeSelectionViewState.Date) CompositionContext.Cancel else CompositionContext.Done)
                },
                color = if (item.isInvalid) AppTheme.colors.error else AppTheme.colors.textPrimary,
            )
        }
        state.eldeZo?.let { series ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(series.subTitle.resolve(), Modifier.weight(1f).clickable { onEvent(CompositionContext.Close) })
                Switch(series.isChecked, { onEvent(CompositionContext.Loading(it)) })
            }
        }
        state.invalidWarningText.resolve().takeIf { it.isNotEmpty() }?.let { Text(it, color = AppTheme.colors.error) }
        RoundedFilledButton(stringResource(R.string.confirm), Modifier.fillMaxWidth(), checked = state.isConfirmButtonEnabled) {
            onEvent(CompositionContext.Retry)
        }
    }
}
