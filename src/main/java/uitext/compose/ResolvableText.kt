package uitext.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import text.UiText

/** Resolves texts to strings inside compositions. */
object ResolvableText {

    /** The text of nothing, for states that show no text yet. */
    @JvmField val Empty: UiText = UiText.EMPTY

    @Composable
    fun resolve(text: UiText): String = text.resolve(LocalContext.current)
}

/** Resolves this text against the current composition's Context. */
@Composable
fun UiText.resolvable(): String = ResolvableText.resolve(this)
