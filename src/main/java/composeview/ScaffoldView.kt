package composeview

import android.view.View
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.fragment.app.Fragment

/** The app's scaffold screen ([app.compose.scaffold.createScaffoldView]) with the screen's own state type. */
@Suppress("UNCHECKED_CAST")
fun <S : Any> Fragment.createScaffoldView(
    state: @Composable () -> State<S>,
    content: @Composable (State<S>, SnackbarHostState) -> Unit,
    topBar: @Composable (State<S>) -> Unit,
): View = app.compose.scaffold.createScaffoldView(
    fragment = this,
    state = state,
    content = { value, snackbarHostState -> content(value as State<S>, snackbarHostState) },
    topBar = { topBar(it as State<S>) },
)
