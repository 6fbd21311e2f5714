@file:JvmName("SwitchBridge")

package composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

/**
 * SwitchKt.java's themed switch for Kotlin callers: the Java function takes the composer and the
 * Compose masks itself, so Kotlin reaches it through this (interaction source left to its default).
 */
@Composable
fun Switch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
    SwitchKt.Switch(checked, onCheckedChange, modifier, enabled, null, currentComposer, 0, 16)
