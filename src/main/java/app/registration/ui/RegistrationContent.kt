/*
 * Renders the registration screen: a centered progress bar while the state is Empty, otherwise
 * numbered steps above an animated panel. The panel shows the current step's title and that step's
 * own composable, which gets the content cast to its subtype and the change callback. The messages
 * and errors flows are both collected into one shared snackbar host. Step changes slide left or
 * right by comparing the positions of the old and new steps in the step list.
 */
package app.registration.ui

import app.registration.ClickableText as EditChange
import app.registration.ScreenState as ViewState
import registration.SettingsSection as RegistrationStep
import app.resources2.ResourceIds
import kotlinx.collections.immutable.toImmutableList
import composables.NumberedStepsRow
import theme.AppTheme
import text.UiText
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow

@Composable
internal fun RegistrationContent(
    state: ViewState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<UiText>,
    errors: Flow<UiText>,
    onChangeEvent: (EditChange) -> Unit,
) {
    // Switching between Empty and Ready swaps the whole layout with no animation; only step
    // changes within Ready are animated.
    when (state) {
        is ViewState.Empty -> LoadingContent()
        is ViewState.Ready -> ReadyContent(state, onChangeEvent)
    }
    // Read during composition because the collectors resolve strings outside composition and need
    // a Context.
    val context = LocalContext.current
    // Keyed on Unit, so collection starts once on entering composition, is not restarted if new
    // flows or a new host are passed, and is cancelled on leaving composition.
    LaunchedEffect(Unit) {
        messages.collect(MessageCollector(snackbarHostState, context))
    }
    // A separate effect lets errors be collected at the same time as messages; both feed the same
    // host, which shows one snackbar at a time.
    LaunchedEffect(Unit) {
        errors.collect(ErrorCollector(snackbarHostState, context))
    }
}

@Composable
private fun LoadingContent() {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = AppTheme.colors.primary,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(ResourceIds.registration_loading),
        )
    }
}

@Composable
private fun ReadyContent(
    ready: ViewState.Ready,
    onChangeEvent: (EditChange) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NumberedStepsRow(
            stateList = ready.numberedStepsList.toImmutableList(),
            modifier = Modifier
                .padding(start = 16.dp, top = 48.dp, end = 16.dp),
        )
        // contentKey makes only a change of currentStep animate; new Ready states within the same
        // step update the panel in place.
        AnimatedContent(
            targetState = ready,
            transitionSpec = { stepTransform() },
            contentKey = { it.currentStep },
        ) { state ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Throws IllegalStateException if no content matches the current step; if several
                // match, the first one wins.
                val current = state.steps.find { it.step == state.currentStep }
                    ?: error("No step found for ${state.currentStep}")
                Text(
                    text = current.text.asString(),
                    style = MaterialTheme.typography.h6,
                    color = AppTheme.colors.onSurface,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                )
                // Each cast assumes the content found for a step is that step's subtype; a
                // mismatch throws ClassCastException.
                when (state.currentStep) {
                    RegistrationStep.DETAILS ->
                        DetailsContent(current as ViewState.Ready.Content.Details, onChangeEvent)

                    RegistrationStep.PAYMENTS ->
                        RegistrationPaymentsContent(current as ViewState.Ready.Content.Payments, onChangeEvent)

                    RegistrationStep.PERMISSIONS ->
                        PermissionsContent(current as ViewState.Ready.Content.Permissions, onChangeEvent)
                }
            }
        }
    }
}

// Slides in the direction the step index moved; no transition when it stays the same.
private fun AnimatedContentTransitionScope<ViewState.Ready>.stepTransform(): ContentTransform {
    // indexOfFirst gives -1 when the current step is missing. Example: for steps DETAILS,
    // PAYMENTS, PERMISSIONS, going from DETAILS to PAYMENTS gives old 0 and new 1, so the second
    // branch runs. With a width of 1080, the new panel enters from x 1080 and the old one leaves
    // to -1080.
    val old = initialState.steps.indexOfFirst { it.step == initialState.currentStep }
    val new = targetState.steps.indexOfFirst { it.step == targetState.currentStep }
    return when {
        // On a move to an earlier step, the new content enters from the left and the old content
        // exits to the right.
        old > new -> slideInHorizontally { forwardSlideInOffset(it) } togetherWith slideOutHorizontally { forwardSlideOutOffset(it) }
        old < new -> slideInHorizontally { backwardSlideInOffset(it) } togetherWith slideOutHorizontally { backwardSlideOutOffset(it) }
        else -> EnterTransition.None togetherWith ExitTransition.None
    }
}

/**
 * Each offset helper receives the full width and returns the start or end x offset; positive
 * values are to the right.
 */
private fun backwardSlideInOffset(it: Int): Int = it

private fun backwardSlideOutOffset(it: Int): Int = -it

private fun forwardSlideInOffset(it: Int): Int = -it

private fun forwardSlideOutOffset(it: Int): Int = it
