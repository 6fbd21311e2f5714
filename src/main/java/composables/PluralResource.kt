package composables

import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

@Composable
fun pluralResource(
    @PluralsRes id: Int,
    quantity: Int,
    formatArgs: Array<Any> = arrayOf(),
): String {
    // Reading the configuration makes this recompose when the configuration changes.
    LocalConfiguration.current
    // Quantity only picks the plural form; to show the number, pass it in formatArgs too.
    return LocalContext.current.resources.getQuantityString(id, quantity, *formatArgs)
}
