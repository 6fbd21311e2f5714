/*
 * Keeps composable lambdas as fields of one object, so each lambda is built once rather than on
 * every composition. The private actionContent lambda remembers a title string and a Boolean, and
 * passes both to TopAppBar. Its icon button flips the Boolean, which is passed as showDivider, and
 * its navigation callback replaces the title text.
 */
package composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.ui.res.painterResource
import app.ui.icons.R.drawable as PaymentMethodIcon

/**
 * Holds the composable lambdas used by TopAppBar so they are created once instead of on every
 * composition.
 */
object TopAppBarSingletons {

    /** TopAppBar Actions Functions  */
    private fun toggleValue(state: MutableState<Boolean>) {
        // Each call inverts the value, so two clicks bring it back to where it started.
        state.value = !state.value
    }

    private fun showNavigationClick(state: MutableState<String>) {
        // This writes a fixed message, so only the first click changes the title and later clicks
        // leave it as is.
        state.value = "Navigation got clicked"
    }

    /**
     * The lambda's body is empty, so it draws nothing.
     */
    val titleContent: @Composable RowScope.() -> Unit = { }

    val navigationIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = PaymentMethodIcon.icon),
            contentDescription = null
        )
    }

    /**
     * The remember calls keep both states across recompositions: the title starts as "TopAppBar"
     * and the flag starts as false.
     */
    private val actionContent: @Composable () -> Unit =
        {
            var text = remember { mutableStateOf("TopAppBar") }
            var showMenu = remember { mutableStateOf(false) }
            TopAppBar(
                title = text.value,
                showDivider = showMenu.value,
                content = {
                    IconButton(onClick = { toggleValue(showMenu) }, content = navigationIcon)
                },
                onClickNavigation = { showNavigationClick(text) }
            )
        }
}
