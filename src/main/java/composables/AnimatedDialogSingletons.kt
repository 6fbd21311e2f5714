/*
 * Holds shared composable lambdas for an AnimatedDialog demo: an accent-tinted icon, a button
 * label, and a private lambda that opens the dialog. That lambda passes textButtonLambda to a
 * TextButton and keeps a remembered shown flag, so the dialog stays open across recompositions
 * until its button or a dismiss request clears the flag.
 */
package composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.ui.icons.R.drawable as PaymentMethodIcon
import app.resources2.R.string as ResourceIds
import theme.AppTheme
import text.UiText

object AnimatedDialogSingletons {

    /**
     * One lambda instance is shared by every caller, and the icon resource and its description are
     * looked up again on each composition.
     */
    val titleLambda: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(id = PaymentMethodIcon.dialogIcon),
            contentDescription = stringResource(id = ResourceIds.dialogIconDescription),
            tint = AppTheme.colors.accent
        )
    }
   /**
    * The RowScope receiver lets this be passed directly as TextButton content.
    */
   val textButtonLambda : @Composable RowScope.() -> Unit = {
       Text(text = "Show Dialog")

   }
    private val dialogLambda : @Composable () -> Unit = {
        var shown by remember { mutableStateOf(false) }
        val show = { shown = true }
        val hide = { shown = false }
        TextButton(onClick = show, content = textButtonLambda)
        if (shown) {
            AnimatedDialog(
                onButtonClicked = { hide() },
                onDismissRequest = { hide() },
                buttonText = UiText.fromString("Yes, I will"),
                titleText = UiText.fromString("Riding an autonomous shuttle"),
                secondaryTitleText = UiText.fromString("Fasten your seatbelts!"),
                message = UiText.fromString("Dialog content dialog content content dialog content content dialog content content dialog"),
                0
            )
        }
    }
}
