package controller

import navigation.Navigator

/** The app's navigation, as parts outside a screen (snackbars, dialogs) reach it. */
interface NavigationController : Navigator

/** Hands out the app's [NavigationController]. */
fun interface NavigationComponent {
    fun navigationController(): NavigationController
}
