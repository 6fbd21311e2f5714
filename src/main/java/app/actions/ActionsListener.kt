package app.actions

import app.fragment.BackPressHandler

/** A screen that handles the back button itself (the app's [BackPressHandler]). */
typealias ActionsListener = BackPressHandler
