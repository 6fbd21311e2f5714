package location.priming

import androidx.fragment.app.Fragment

/** The location priming destination's screen. */
fun locationPrimingScreen(): Fragment = LocationPermissionFragment()
