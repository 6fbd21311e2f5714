package snackbars

import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import navigation.RootViewHost
import snackbar.makeSnackbar
import text.UiText

/** A snackbar with [message] over the root view of this fragment's activity; null when the activity has none. */
fun Fragment.createSnackbar(message: UiText, duration: Int = Snackbar.LENGTH_LONG): Snackbar? =
    (activity as? RootViewHost)?.makeSnackbar(message, duration, null)
