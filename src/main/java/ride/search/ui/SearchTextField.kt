/*
 * Shows a single-line search field whose text lives in local state and is reported upward as
 * SearchItem events through onClick. Each edit sends a Query, and the trailing cross empties the
 * text and sends a clear event. When state is selectable, the leading icon acts as a back button
 * that restores state.text and sends Clear. For as long as the field is in composition, it also
 * registers an autofill node for postal addresses. The placeholder and leading icon are chosen
 * from the saved type and locationKind.
 */
package ride.search.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import api.product.mapping.LocationKind
import app.search.state.R
import search.SearchStateContent
import search.SearchStateContent.Saved
import app.search.ui.SearchItem
import app.search.ui.SearchItem.Clear
import app.search.ui.SearchItem.ClearSaved
import app.search.ui.SearchItem.Query
import app.ui.icons.R as IconsR
import com.dormeria.lib.compose.modifiers.autofill

/**
 * The opt-in covers the AutofillNode, LocalAutofill and LocalAutofillTree calls.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchTextField(
    state: SearchStateContent,
    onClick: (SearchItem) -> Unit,
    hideKeyboard: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember has no key, so text takes state.text only on first composition. A later state.text
    // enters the field only through the back-icon click.
    var text by remember { mutableStateOf(state.text) }
    // For any state that is not Saved, both flags are false and the generic placeholder is used.
    val isHome = state is Saved && state.type == Saved.Type.Home
    val isWork = state is Saved && state.type == Saved.Type.Work

    // Only selectable states get a tappable leading icon. Otherwise the plain Modifier leaves it
    // inert.
    val clickableModifier = if (state.isSelectable) {
        Modifier.clickable {
            text = state.text
            onClick(Clear)
        }
    } else {
        Modifier
    }

    val autofill = LocalAutofill.current
    // The node is remembered so that the same id is added to the tree and later removed from it.
    val autofillNode = remember {
        AutofillNode(
            autofillTypes = listOf(AutofillType.PostalAddress),
            onFill = { text = it },
        )
    }
    // The node is registered once while the field is shown. A filled postal address only changes
    // the local text and sends no Query.
    val autofillTree = LocalAutofillTree.current
    // Keying on the tree and the node means a new LocalAutofillTree disposes the old registration
    // before adding the node to the new tree.
    DisposableEffect(autofillTree, autofillNode) {
        autofillTree += autofillNode
        onDispose { autofillTree.children.remove(autofillNode.id) }
    }

    // onValueChange sends the whole current text on every edit. Typing "a" then "ab" in a Saved
    // Work state sends Query("a", Work), then Query("ab", Work). A non-Saved state tags each Query
    // as General.
    TextField(
        value = text,
        onValueChange = {
            text = it
            onClick(Query(text, (state as? Saved)?.type ?: Saved.Type.General))
        },
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 56.dp)
            .autofill(autofill, autofillNode),
        placeholder = {
            Text(
                text = stringResource(
                    when {
                        // Home and Work are exclusive, so the order of these branches does not
                        // change the result.
                        isHome -> R.string.search_placeholder_home
                        isWork -> R.string.search_placeholder_work
                        else -> R.string.search_placeholder
                    },
                ),
                modifier = Modifier.wrapContentHeight(),
                maxLines = 1,
                style = MaterialTheme.typography.body1,
            )
        },
        leadingIcon = {
            val backupIcon = when (state.locationKind) {
                // A missing locationKind shows the same arrival pin as LocationKind.Arrival.
                null -> IconsR.drawable.ic_pin_arrival
                LocationKind.Departure -> IconsR.drawable.ic_pin_departure
                LocationKind.Arrival -> IconsR.drawable.ic_pin_arrival
            }

            Icon(
                painter = painterResource(if (state.isSelectable) R.drawable.ic_back else backupIcon),
                contentDescription = null,
                modifier = clickableModifier.padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 24.dp,
                    bottom = 16.dp,
                ),
            )
        },
        trailingIcon = {
            if (text.isNotEmpty()) {
                // Shown only while there is text. Clearing empties the field and sends Clear, as
                // deleting the text does.
                IconButton(
                    onClick = {
                        text = ""
                        onClick(if (state is Saved) ClearSaved(state.type) else Clear)

                        if (!state.isSelectable) {
                            // The keyboard is hidden only for non-selectable states. A selectable
                            // state leaves the keyboard as it is after clearing.
                            hideKeyboard
                                .invoke()
                        }
                    },
                    content = {
                        ClosingCross()
                    },
                )
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search,
        ),
        shape = RectangleShape,
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = MaterialTheme.colors.surface,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}
