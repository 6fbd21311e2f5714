package app.compose

import android.view.View
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import app.compose.scaffold.createScreenView

/** The fragment's view: a Compose view showing [content]. */
fun Fragment.createScaffoldView(content: @Composable () -> Unit): View = createScreenView(this, content = content)
