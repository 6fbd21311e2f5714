package app.navigation

import androidx.fragment.app.Fragment
import navigation.MapHost
import navigation.Navigator

/** The navigation of the activity hosting this fragment (the [MapHost]). */
fun Fragment.navigator(): Navigator = (requireActivity() as MapHost).mapHost

@JvmName("navigatorOf")
fun navigator(fragment: Fragment): Navigator = fragment.navigator()
