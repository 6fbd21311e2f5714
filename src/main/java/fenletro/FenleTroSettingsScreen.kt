package fenletro

import aa.FenleTroFragment
import androidx.fragment.app.Fragment

/** The notification settings destination's screen. */
fun fenleTroSettingsScreen(): Fragment = FenleTroFragment()
