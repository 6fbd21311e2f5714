/*
 * Builds NavHostController instances with compose, dialog and activity navigators registered, and
 * remembers one across recreation through rememberSaveable. Saving stores the controller's state
 * in a Bundle. Restoring builds a fresh controller with those navigators and then loads the Bundle
 * into it.
 */
package navigation

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.ActivityNavigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator

private fun createSaver(context: Context): Saver<NavHostController, *> = Saver<NavHostController, Bundle>(
    save = { it.saveState() },
    restore = {
        createNavController(context).apply {
            restoreState(it)
        }
    }
)

fun createNavController(context: Context): NavHostController = buildNavController(context)

private fun buildNavController(context: Context) = NavHostController(context).apply {
    navigatorProvider.addNavigator(ComposeNavigator())
    navigatorProvider.addNavigator(DialogNavigator())
    navigatorProvider.addNavigator(ActivityNavigator(context))
}

@Composable
fun NavController.currentBackStackEntryAsState(): State<NavBackStackEntry?> {
    // Yields null until the flow emits the current back stack entry.
    return currentBackStackEntryFlow.collectAsState(initial = null)
}

@Composable
fun rememberNavController(vararg navProviders: Navigator<*>): NavHostController {
    val context = LocalContext.current

    // The extra navigators also serve as remember keys, so passing a different set creates a new
    // controller. They are added again on every recomposition, including to a restored controller.
    return rememberSaveable(*navProviders, saver = createSaver(context)) {
        createNavController(context)
    }.apply {
        navProviders.forEach {
            this.navigatorProvider.addNavigator(it)
        }
    }

}
