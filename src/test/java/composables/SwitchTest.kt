package composables

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import theme.AppTheme

@RunWith(RobolectricTestRunner::class)
class SwitchTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themedSwitchReportsTheToggledValue() {
        var checked by mutableStateOf(false)
        compose.setContent {
            AppTheme {
                // The Java wrapper is called as compiled Compose code: interactionSource omitted (bit 16).
                SwitchKt.Switch(checked, { value: Boolean -> checked = value }, Modifier.testTag("switch"), true, null, currentComposer, 0, 0x10)
            }
        }
        compose.onNodeWithTag("switch").assertIsOff().performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("switch").assertIsOn()
    }
}
