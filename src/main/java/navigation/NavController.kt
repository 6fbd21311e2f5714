package navigation

import androidx.fragment.app.Fragment
import app.navigation.navigator

/** The navigation of the activity hosting this fragment. */
val Fragment.navController: Navigator get() = navigator()
