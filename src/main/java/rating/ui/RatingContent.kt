/*
 * Lays out the rating screen from a ViewState and turns each interaction into a RatingViewEvent
 * passed to onAction, keeping no state of its own. A side effect collects one-off messages into
 * the snackbar. The criterion bars, the comment and the buttons are redrawn from the state on each
 * recomposition.
 */
package rating.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.review.RatingStrings
import app.review.RatingViewEvent
import app.review.ViewState
import kotlinx.coroutines.flow.Flow
import text.UiText

/**
 * The rating screen: a star bar for each criterion, the comment and the buttons. Submit needs at
 * least one star; messages are shown in the snackbar.
 */
@Composable
fun ratingContent(state: ViewState, snackbarHostState: SnackbarHostState, messages: Flow<UiText>, onAction: (RatingViewEvent) -> Unit) {
    val context = LocalContext.current
    // Keyed on messages, so collection restarts only when a different flow is passed. showSnackbar
    // suspends until the snackbar is dismissed, so messages are shown one after another.
    LaunchedEffect(messages) {
        messages.collect { snackbarHostState.showSnackbar(it.asString(context)) }
    }
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(RatingStrings.ratingSubtitle), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(16.dp))
        state.ratings.forEach { item ->
            RatingBarItem(item) { criteria, rate -> onAction(RatingViewEvent.OnChangeRating(criteria, rate)) }
        }
        // The comment field is left out while the state is initialising, whereas the bars are
        // drawn for whatever ratings the state holds.
        if (state.isNotInitialising) {
            showComment(state.comment) { onAction(RatingViewEvent.OnUpdateComment(it)) }
        }
        // Submit needs an idle state and at least one non-zero rating. For example, ratings of 0
        // and 3 enable it, while all zeros keep it disabled.
        showButtons(
            submitEnabled = state.isIdle && state.ratings.any { it.rating > 0 },
            onSubmit = { onAction(RatingViewEvent.SubmitRating) },
            onCancel = { onAction(RatingViewEvent.OnCancelClick) },
        )
    }
}
