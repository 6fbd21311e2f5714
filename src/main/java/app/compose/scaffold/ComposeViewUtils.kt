/*
 * Builds fragment Views whose UI is Compose. The create functions make a ComposeView from the
 * fragment's context and hand it to the matching set function. The set functions install the
 * content inside ScreenContainer or ScaffoldScreenContainer and return the same view. On the
 * scaffold path, a composable state factory supplies a State that is passed to the content, top
 * bar and bottom bar.
 */
package app.compose.scaffold

import android.view.View
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

fun createScreenView(
	fragment: Fragment,
	modifier: Modifier = Modifier,
	content: @Composable () -> Unit
): View {
	// requireContext throws when the fragment is not attached, so call this once the fragment has
	// a context, such as from onCreateView.
	val context = fragment.requireContext()
	
	return setScreenContent(
		view = ComposeView(context),
		modifier = modifier,
		content = content
	)
}

fun createScaffoldView(
	fragment: Fragment,
	modifier: Modifier = Modifier,
	state: @Composable () -> State<Any>,
	content: @Composable (State<Any>, SnackbarHostState) -> Unit,
	topBar: @Composable ((State<Any>) -> Unit)? = null,
	bottomBar: @Composable ((State<Any>) -> Unit)? = null
): View {
	val context = fragment.requireContext()

	return setScaffoldScreenContent(
		view = ComposeView(context),
		modifier = modifier,
		content = content,
		state = state,
		topBar = topBar,
		bottomBar = bottomBar
	)
}

fun setScaffoldScreenContent(
	view: ComposeView,
	modifier: Modifier,
	content: @Composable (State<Any>, SnackbarHostState) -> Unit,
	state: @Composable () -> State<Any>,
	topBar: (@Composable ((State<Any>) -> Unit))?,
	bottomBar: (@Composable ((State<Any>) -> Unit))?
): ComposeView {
	view.setContent {
		// The factory is @Composable, so it must be invoked here inside setContent, where it runs
		// as part of composition.
		val state = state.invoke()
		ScaffoldScreenContainer(
			state = state,
			modifier = modifier,
			content = content,
			firstSlot = topBar,
			secondSlot = bottomBar,
		)
	}
	return view
}


fun setScreenContent(
	view: ComposeView,
	modifier: Modifier = Modifier,
	content: @Composable () -> Unit
): ComposeView {
	view.setContent {
		ScreenContainer(
			modifier = modifier,
			content = content
		)
	}
	return view
}
