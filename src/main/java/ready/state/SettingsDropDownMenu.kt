/*
 * Shows a settings dropdown with three icon-and-text entries and reports every choice through one
 * onClick callback. A dismissal sends SearchItem.FirstOption. Each item click sends FirstOption
 * and then its own option, so callers get two events per click.
 */
package ready.state

import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.search.ui.SearchItem
import search.SearchDrawables
import search.SearchIcons

@Composable
internal fun SettingsDropDownMenu(
    expanded: Boolean,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    onClick: (SearchItem) -> Unit,
) {
    // Visibility follows expanded alone. onDismissRequest only forwards FirstOption, so the caller
    // is what hides the menu.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onClick(SearchItem.FirstOption) },
        offset = offset,
    ) {
        // The order is fixed. Clicking this item calls onClick with FirstOption, then
        // SecondOption. The next two items follow the same pattern with ThirdOption and
        // FourthOption.
        IconTextDropdownMenuItem(
            icon = painterResource(SearchDrawables.firstSettingIcon),
            text = stringResource(SearchIcons.firstSettingText),
            onClick = {
                onClick(SearchItem.FirstOption)
                onClick(SearchItem.SecondOption)
            },
        )
        IconTextDropdownMenuItem(
            icon = painterResource(SearchDrawables.secondSettingIcon),
            text = stringResource(SearchIcons.secondSettingText),
            onClick = {
                onClick(SearchItem.FirstOption)
                onClick(SearchItem.ThirdOption)
            },
        )
        IconTextDropdownMenuItem(
            icon = painterResource(SearchDrawables.thirdSettingIcon),
            text = stringResource(SearchIcons.thirdSettingText),
            onClick = {
                onClick(SearchItem.FirstOption)
                onClick(SearchItem.FourthOption)
            },
        )
    }
}
