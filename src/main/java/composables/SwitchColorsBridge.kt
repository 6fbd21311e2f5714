@file:JvmName("SwitchColorsBridge")

package composables

import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import theme.AppTheme

/**
 * The theme's switch colours for SwitchKt.java: Java can't name SwitchDefaults.colors (its JVM name is
 * mangled for the Color arguments), so it calls this. Only checked thumb (primary), unchecked thumb
 * (surface) and unchecked track alpha (0.38 on dark themes, 0.8 otherwise) are set.
 */
@Composable
fun switchColors(): SwitchColors {
    val colors = AppTheme.colors
    return SwitchDefaults.colors(
        checkedThumbColor = colors.primary,
        uncheckedThumbColor = colors.surface,
        uncheckedTrackAlpha = if (colors.isDark) 0.38f else 0.8f,
    )
}
