package snackbar

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import controller.NavigationController
import navigation.RootViewHost
import text.UiText

/** Hands out the [NavigationController] that a snackbar's action navigates with. */
interface NavigatorHost {
    fun getNavigator(): NavigationController
}

/** A snackbar over the host's root view showing [message]; [action], when given, dismisses it. */
fun RootViewHost.makeSnackbar(message: UiText, duration: Int, action: UiText?): Snackbar {
    val context = rootView.context
    val snackbar = Snackbar.make(rootView, message.resolve(context), duration)
    if (action != null) snackbar.setAction(action.resolve(context)) { snackbar.dismiss() }
    return snackbar
}

/** Shows [content] in place of a snackbar's text, until it is dismissed. */
fun makeCustomSnackbar(host: RootViewHost, content: View): Snackbar {
    val snackbar = Snackbar.make(host.rootView, "", Snackbar.LENGTH_INDEFINITE)
    val layout = snackbar.view as ViewGroup
    layout.removeAllViews()
    layout.addView(content)
    snackbar.show()
    return snackbar
}
