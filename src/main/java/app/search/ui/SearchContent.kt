/*
 * Renders a search screen body and its top bar in Compose, sending every user action to one
 * SearchItem callback. SearchContent picks the middle content from the state's subtype, keeps a
 * logo under it and shows each notification from the flow as a short snackbar. SearchTopBarContent
 * picks the title from the location kind and drops focus and the keyboard while results are ready.
 * Once the bar has been laid out, it focuses the text field and shows the keyboard if the search
 * is active.
 */
package app.search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import api.product.mapping.LocationKind
import composables.TopAppBar
import design.R as DesignR
import flow.collectEvents
import kotlinx.coroutines.flow.Flow
import ready.state.SearchReadyContent
import ride.search.state.R
import search.SearchStateContent
import components.SearchStateContent as SearchStateContentInner
import ride.search.ui.SearchTextField
import text.UiText

@Composable
fun SearchContent(
    state: SearchStateContent,
    snackbarHostState: SnackbarHostState,
    notifications: Flow<UiText>,
    onClick: (SearchItem) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Spacer(modifier = Modifier.size(16.dp))
        // Each branch gets weight 1f, so it fills the height left after the spacer and the logo,
        // and the logo stays at the bottom.
        when (state) {
            is SearchStateContent.ReadyState ->
                SearchReadyContent(
                    state = state,
                    onEvent = onClick,
                    modifier = Modifier.weight(1f),
                )
            is SearchStateContent.State ->
                SearchStateContentInner(
                    state = state,
                    onEvent = onClick,
                    modifier = Modifier.weight(1f),
                )
            is SearchStateContent.Loading ->
                Box(
                    modifier = Modifier.weight(1f).fillMaxSize(),
                    contentAlignment = Alignment.Center,
                    content = {
                        CircularProgressIndicator()
                    },
                )
        }
        Image(
            painter = painterResource(id = DesignR.drawable.search_footer_logo),
            contentDescription = null,
            modifier =
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 8.dp)
                .navigationBarsPadding()
                .wrapContentSize(),
        )
    }
    // The context is read here because composition locals can only be read during composition, not
    // inside the effect's coroutine.
    val context = LocalContext.current
    // Keyed on Unit, so collection starts once when this enters composition and does not restart
    // if notifications or snackbarHostState change.
    LaunchedEffect(Unit) {
        notifications.collectEvents {
            snackbarHostState.showSnackbar(
                message = it.asString(context),
                duration = SnackbarDuration.Short,
            )
        }
    }
}

@Composable
fun SearchTopBarContent(
    state: SearchStateContent,
    onClick: (SearchItem) -> Unit,
) {
    val searchFieldFocusRequester: FocusRequester = remember { FocusRequester() }
    val softwareKeyboardController: SoftwareKeyboardController? =
        LocalSoftwareKeyboardController.current
    val focusManager: FocusManager = LocalFocusManager.current
    // Starts false and is set true by the layout callback below; it is one of the keys of the
    // focus effect.
    val isSearchOpen: MutableState<Boolean> = remember { mutableStateOf(false) }

    // Runs on every recomposition while the state is ReadyState, not only on the change into it,
    // so focus and keyboard stay cleared for as long as results show.
    if (state is SearchStateContent.ReadyState) {
        focusManager.clearFocus()
        softwareKeyboardController?.hide()
    }

    Column(
        modifier =
        Modifier
            .shadow(5.dp)
            .onGloballyPositioned { openSearchOnChange(isSearchOpen, it) },
    ) {
        // The title depends on which location is being searched
        val titleRes = when (state.locationKind) {
            LocationKind.Departure -> R.string.search_title_departure
            LocationKind.Arrival -> R.string.search_title_arrival
            null -> R.string.search_title
        }
        // The navigation icon sends SearchItem.Close through the same callback as every other
        // action.
        TopAppBar(
            title = stringResource(titleRes),
            onClickNavigation = { emitDismissEvent(onClick) },
        )
        // The second argument forwards text field items unchanged, and the third only hides the
        // keyboard; the focus requester lets the effect below focus this field.
        SearchTextField(
            state,
            { emitEvent(onClick, it) },
            { clearFocus(softwareKeyboardController) },
            Modifier.focusRequester(searchFieldFocusRequester),
        )
    }
    // Restarts whenever the state or the layout flag changes; the flag going from false to true
    // makes the focus request wait until the field's node exists.
    LaunchedEffect(
        state,
        isSearchOpen.isSearchOpen(),
    ) {
        if (isSearchOpen.isSearchOpen() && state.isSearchActive()) {
            searchFieldFocusRequester.requestFocus()
            softwareKeyboardController?.show()
        }
    }
}

private fun emitDismissEvent(onClick: (SearchItem) -> Unit) {
    onClick(SearchItem.Close)
}

private fun emitEvent(
    onClick: (SearchItem) -> Unit,
    searchItem: SearchItem,
) {
    onClick(searchItem)
}

/**
 * Hides only the keyboard; focus is left on the text field.
 */
private fun clearFocus(softwareKeyboardController: SoftwareKeyboardController?) {
    softwareKeyboardController?.hide()
}

private fun MutableState<Boolean>.isSearchOpen() = (value == true)

/**
 * The coordinates are ignored and every positioning sets true; writing the same value again does
 * not change the effect's keys, so it is not restarted by later layouts.
 */
private fun openSearchOnChange(
    mutableState: MutableState<Boolean>,
    coordinates: LayoutCoordinates,
) {
    mutableState.value = true
}
