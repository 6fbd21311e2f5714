package app.provider

import app.injection.MainRouter

/** Hands out the app's drawer (the main activity's), for screens that open or close it. */
interface DrawerComponent {
    val drawerRepository: DrawerRepository

    companion object {
        fun get(): DrawerComponent = MainRouter.instance as DrawerComponent
    }
}
