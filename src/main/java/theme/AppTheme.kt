/*
 * Defines the app's colour roles in a light and a dark variant and makes one set, together with
 * Material 2 and Material 3 themes seeded from it, available to a composable tree. AppTheme(...)
 * builds AppColors from the dark flag, maps a few roles into each Material library's colours and
 * provides all three through composition locals. Screens then read the roles through
 * AppTheme.colors, appColors() or themeColors(), which all return the same LocalAppColors value.
 * The two text styles are plain constants and do not follow the theme.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.material.MaterialTheme as Material2Theme
import androidx.compose.material.darkColors as material2Dark
import androidx.compose.material.lightColors as material2Light
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.material.LocalContentColor as Material2Content
import androidx.compose.material3.LocalContentColor as Material3Content

/** The app's colour roles, as the screens read them through [AppTheme.colors]. */
@Immutable
class AppColors(val isDark: Boolean) {
    /**
     * Each role is a light/dark pair resolved once, when the instance is built; Color(Long) reads
     * the value as ARGB, so each argument carries its alpha byte in front.
     */
    private fun pick(light: Long, dark: Long) = Color(if (isDark) dark else light)

    val primary = pick(0xFF00796B, 0xFF4DB6AC)
    val onPrimary = pick(0xFFFFFFFF, 0xFF00201C)
    val secondary = pick(0xFF37474F, 0xFFB0BEC5)
    val accent = pick(0xFFB84500, 0xFFFFA040)
    val background = pick(0xFFF5F5F5, 0xFF121212)
    val bg100 = pick(0xFFFFFFFF, 0xFF1E1E1E)
    val surface = pick(0xFFFFFFFF, 0xFF1E1E1E)
    val onSurface = pick(0xFF1C1B1F, 0xFFE6E1E5)
    val surfaceVariant = pick(0xFFEEEEEE, 0xFF2C2C2C)
    val onSurfaceVariant = pick(0xFF49454F, 0xFFCAC4D0)
    /**
     * The leading bytes below 0xFF here and on divider make these roles translucent, so they tint
     * whatever lies beneath instead of covering it.
     */
    val onSurfaceDisabled = pick(0x611C1B1F, 0x61E6E1E5)
    val error = pick(0xFFB3261E, 0xFFF2B8B5)
    val onError = pick(0xFFFFFFFF, 0xFF601410)
    val success = pick(0xFF2E7D32, 0xFF81C784)
    val yellow = pick(0xFFB26A00, 0xFFFFD54F)
    /**
     * From here on many roles copy an earlier one; property initializers run top to bottom, so
     * each copy must stay below the role it names, and changing a base role changes all its
     * copies.
     */
    val text = onSurface
    val textPrimary = onSurface
    val textSecondary = onSurfaceVariant
    val secondaryText = onSurfaceVariant
    val descriptionText = onSurfaceVariant
    val textAccent = accent
    val border = pick(0xFFBDBDBD, 0xFF424242)
    val divider = pick(0x1F000000, 0x1FFFFFFF)
    val disabled = pick(0xFFBDBDBD, 0xFF5C5C5C)
    val onDisabled = pick(0xFF757575, 0xFF9E9E9E)
    val buttonBackground = surface
    val buttonContent = onSurface
    val disabledButtonBackground = disabled
    val disabledButtonContent = onDisabled
    val cardContainer = surface
    val onCard = onSurface
    val onCardVariant = onSurfaceVariant
    val cardSelectedContainer = pick(0xFFE0F2F1, 0xFF00382F)
    val onSelectedCard = pick(0xFF00201C, 0xFFE0F2F1)
    val headerBackground = primary
    val topBarBackground = surface
    val topBarContent = onSurface
    val dialogBackground = surface
    val iconTint = onSurfaceVariant
    val activeTint = primary
    val inactiveTint = onDisabled
    val itemIconSelected = primary
    val badge = onPrimary
    val badgeBackground = accent
    val helpServiceAccent = pick(0xFF1565C0, 0xFF90CAF9)
    val helpServiceText = onPrimary
    /**
     * Unlike its neighbours, this role is the same colour in light and dark.
     */
    val notArrivedForeground = Color(0xFF757575)
    val notArrivedContent = onSurfaceVariant
    val slideTrackBackground = pick(0xFFE0E0E0, 0xFF212121)
    val slideTrackForeground = primary
    val inactiveTrackBackground = pick(0xFFEEEEEE, 0xFF2A2A2A)
    val unlockedColor = pick(0xFF2E7D32, 0xFF43A047)
    val selectPanelEntryContentColor = onSurface
    val selectPanelEntryContentSelectedColor = primary
    val selectPanelEntryBackgroundSelectedColor = cardSelectedContainer
    val supportingText = onSurfaceVariant
    val outline = border
    val icon = onSurfaceVariant
    val buttonBackgroundDisabled = disabledButtonBackground
    val buttonContentDisabled = disabledButtonContent
    val bannerBackground = pick(0xFFFFF3E0, 0xFF3E2723)
    val backgroundUtility = surfaceVariant
    val foregroundDefault = onSurface
    val feedbackNegativeHover = pick(0xFF8C1D18, 0xFFF9DEDC)
    val tagSpecific = helpServiceAccent
    val fg_accent = accent
    val fg_secondary = onSurfaceVariant
    val ic_neutral = onSurfaceVariant
    val bg_primary = surface
}

/**
 * A static local: code that reads it outside AppTheme(...) gets the light set, and providing a new
 * value recomposes the whole subtree below the provider, not only its readers.
 */
val LocalAppColors = staticCompositionLocalOf { AppColors(isDark = false) }

object AppTheme {
    @JvmStatic
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
}

/** The current theme's colours, as [AppTheme.colors]. */
@Composable
@ReadOnlyComposable
fun appColors(): AppColors = AppTheme.colors

/** The current theme's colours, as [AppTheme.colors]. */
@Composable
@ReadOnlyComposable
fun themeColors(): AppColors = AppTheme.colors

/**
 * Sizes are in sp, so both styles follow the user's font scale.
 */
val buttonTextStyle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 14.sp, letterSpacing = 1.25.sp)

val titleTextStyle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 20.sp, letterSpacing = 0.15.sp)

/**
 * Provides [AppTheme.colors] and matching Material (2 and 3) themes to [content], whose text and icons drawn without a
 * colour of their own take the theme's onSurface (the Material default, black, is unreadable on the dark theme).
 */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // A new AppColors is built on each call from the flag alone.
    val colors = AppColors(darkTheme)
    // Only primary, secondary and error are set; every other Material 3 role keeps the library
    // default of the light or dark scheme that the same flag picks.
    val scheme = if (darkTheme) darkColorScheme(primary = colors.primary, secondary = colors.secondary, error = colors.error)
    else lightColorScheme(primary = colors.primary, secondary = colors.secondary, error = colors.error)
    // Material 2's secondary comes from accent, not from secondary as in Material 3, so the two
    // libraries tint their secondary elements differently.
    val colors2 = if (darkTheme) material2Dark(primary = colors.primary, secondary = colors.accent, error = colors.error)
    else material2Light(primary = colors.primary, secondary = colors.accent, error = colors.error)
    CompositionLocalProvider(LocalAppColors provides colors, Material2Content provides colors.onSurface, Material3Content provides colors.onSurface) {
        // Material 3 sits inside Material 2 so that composables from either library find their own
        // theme; the provider wraps both and so reaches all of content.
        Material2Theme(colors = colors2) {
            Material3Theme(colorScheme = scheme, content = content)
        }
    }
}
