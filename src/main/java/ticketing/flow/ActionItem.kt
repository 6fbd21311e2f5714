package ticketing.flow

import androidx.annotation.DrawableRes
import text.UiText

/** One row of a details screen: an icon, a name and what a tap does. */
class ActionItem(@DrawableRes val iconId: Int, val name: UiText, val onTap: () -> Unit)
