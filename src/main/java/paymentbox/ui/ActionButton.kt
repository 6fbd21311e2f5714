package paymentbox.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import theme.AppTheme
import composables.CountdownButton
import composables.RoundedFilledButton

@Composable
public fun ActionButton(properties: ButtonProperties, onClick: (() -> Unit)?) {
  // ButtonProperties is sealed, so this when needs no else branch.
  when (properties) {
    is ButtonProperties.ProgressButton -> {
      val primaryColor = AppTheme.colors.primary
      // Primary color at 60% alpha, computed once for the countdown.
      val dimmedColor = remember { primaryColor.copy(alpha = 0.6f) }
      // Arguments are positional and must follow CountdownButton's parameter order. A null onClick
      // makes the countdown's click do nothing.
      // The countdown is all the time left: the delay, then the rest (WaitLimit.Limited).
      CountdownButton(
        properties.text.resolve(),
        dimmedColor,
        AppTheme.colors.onPrimary,
        properties.modifier,
        { onClick?.invoke() },
        properties.startDelay + properties.restDuration
      )
    }

    is ButtonProperties.RoundedButton ->
      RoundedFilledButton(
        text = properties.text.resolve(),
        checked = properties.isEnabled() && onClick != null,
        modifier = properties.modifier,
        onClick = { onClick?.invoke() }
      )
  }
}
