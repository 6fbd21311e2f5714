/*
 * Describes the two kinds of action button a payment box can show: a timed countdown button and a
 * rounded filled button.
 */
package paymentbox.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import text.UiText
import kotlin.time.Duration

public sealed interface ButtonProperties {

  public data class ProgressButton(
    val startDelay: Duration,
    val duration: Duration,
    val restDuration: Duration,
    val text: UiText,
    val modifier: Modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp)
  ) : ButtonProperties

  /**
   * isEnabled is a function rather than a Boolean, so ActionButton reads its current value each
   * time it composes.
   */
  public data class RoundedButton(
    val isEnabled: () -> Boolean,
    val modifier: Modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
    val text: UiText = UiText.fromResource(R.string.dropin_action)
  ) : ButtonProperties
}
