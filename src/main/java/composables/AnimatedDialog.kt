/*
 * Shows a modal dialog with a title bar and close button, a looping Lottie animation loaded from a
 * raw resource, a bold secondary title, a centred message and one action button. The animation's
 * composition and progress are created once at the top and shared with the animation further down.
 * Back press, a tap outside and the close icon all call onDismissRequest. The bottom button calls
 * only onButtonClicked, so the dialog stays on screen until the caller stops composing it.
 */
package composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import text.UiText
import theme.AppTheme

@Composable
fun AnimatedDialog(
    onButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit,
    buttonText: UiText,
    titleText: UiText,
    secondaryTitleText: UiText,
    message: UiText,
    animationRes: Int,
    modifier: Modifier = Modifier,
) {
    // Parsing is asynchronous, so composition is null at first and the animation draws nothing
    // until the raw resource has loaded.
    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(animationRes))
    // IterateForever restarts progress from the beginning after each pass, for as long as the
    // dialog is in composition.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        iterations = LottieConstants.IterateForever,
    )


    // Default DialogProperties dismiss on both back press and outside click, and each routes to
    // onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(),
    ) {
        // The caller's modifier applies only to this outer column, and fillMaxWidth and the
        // background come after it.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) gives the title all the width the close button leaves, so a long
                // title wraps rather than pushing the icon out of the row.
                Text(
                    text = titleText.asString(),
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                    style = MaterialTheme.typography.h6,
                )
                IconButton(
                    onClick = onDismissRequest,
                    modifier = Modifier.align(Alignment.CenterVertically),
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // weight(1f) gives the animation whatever height the inner column has left after
                // the two texts. The 32 dp side insets keep it narrower than the text below.
                LottieAnimation(
                    composition = composition,
                    progress = { progress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(start = 32.dp, end = 32.dp),
                )
                Text(
                    text = secondaryTitleText.asString(),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp)
                        .align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h6.copy(
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Text(
                    text = message.asString(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2,
                )
            }
            // This button calls only onButtonClicked. It does not dismiss, unlike the close icon.
            RoundedFilledButton(
                text = buttonText.asString(),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                onClick = onButtonClicked,
            )
        }
    }
}
