package app.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import navigation.RootViewHost
import snackbar.makeSnackbar
import text.UiText

/** A snackbar over the activity's content, so it stays when a dialog fragment goes; null when detached. */
fun Fragment.makeSnackbar(message: UiText, duration: Int, action: UiText?): Snackbar? =
    activity?.findViewById<View>(android.R.id.content)?.let { content ->
        object : RootViewHost {
            override val rootView: View = content
        }.makeSnackbar(message, duration, action)
    }
