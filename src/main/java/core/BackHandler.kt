package core

/** A screen that handles the back button itself (the app's back press handler). */
typealias BackHandler = app.fragment.BackPressHandler
