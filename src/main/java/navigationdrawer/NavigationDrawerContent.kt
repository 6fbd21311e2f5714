/*
 * Builds the navigation drawer's Compose content inside a classic ViewGroup.
 * setNavigationDrawerContent adds a ComposeView that reads the drawer state.
 * NavigationDrawerContent lays out a scrolling list of a header, the menu entries, a permission
 * entry and an optional system information row. Every tap becomes a NavigationEvent passed to
 * onEvent.
 */
package navigationdrawer

import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.navigation.drawer.DrawerMenuItem
import app.navigation.drawer.DrawerUiState
import app.navigation.drawer.MenuItemType
import theme.AppTheme

/**
 * Shows the drawer's content in [navigationView], moved down by [offset] (the status bar). Taps come
 * back as [NavigationEvent]s through [onEvent].
 */
fun setNavigationDrawerContent(
    navigationView: ViewGroup,
    state: @Composable () -> State<DrawerUiState>,
    items: LazyListState,
    offset: DpOffset,
    onEvent: (NavigationEvent) -> Unit,
) {
    // Each call adds another ComposeView to navigationView.
    navigationView.addView(ComposeView(navigationView.context).apply {
        setContent {
            AppTheme {
                // state() is called inside composition, so the drawer recomposes whenever the
                // returned State changes; the offset moves the drawing only, not the list's layout
                // size.
                NavigationDrawerContent(state().value, items, Modifier.offset(offset.x, offset.y), onEvent)
            }
        }
    })
}

@Composable
private fun NavigationDrawerContent(
    state: DrawerUiState,
    items: LazyListState,
    modifier: Modifier,
    onEvent: (NavigationEvent) -> Unit,
) {
    // Any state other than Content, such as loading, draws nothing.
    val content = state as? DrawerUiState.Content ?: return
    LazyColumn(modifier = modifier, state = items) {
        item {
            Header(content)
        }
        // The ticket shop sells through the store, so its entry waits for the store's offerings.
        items(content.menuItems.filter { it.type != MenuItemType.CalriVik || content.inAppStoreOfferingsFetched }) {
            // Each entry's own destination and analytics event go into its Dismiss event.
            DrawerMenuItem(it.text, it.icon, it.hasNotice) {
                onEvent(NavigationEvent.Dismiss(it.destination, it.analyticsEvent))
            }
        }
        // The permission entry is always shown after the menu entries, whatever the menu config.
        item {
            Text(
                text = stringResource(R.string.permission),
                modifier = Modifier
                    .clickable { onEvent(NavigationEvent.Permission) }
                    .fillMaxWidth()
                    .padding(16.dp),
            )
        }
        // Shown only while systemInfoVisible holds; the icon's tap is reported as Close.
        if (content.systemInfoVisible) {
            item {
                Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the text take the row's width left over by the icon button.
                    Text(content.userInformation.asString(), Modifier.weight(1f), style = MaterialTheme.typography.caption)
                    IconButton(onClick = { onEvent(NavigationEvent.Close) }) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * Shows the current club's name above the account's email, both resolved from UiText during
 * composition.
 */
@Composable
private fun Header(content: DrawerUiState.Content) {
    Column(Modifier.padding(16.dp)) {
        Text(content.currentClubName.asString(), style = MaterialTheme.typography.h6)
        Text(content.currentEmail.asString(), style = MaterialTheme.typography.body2)
    }
}
