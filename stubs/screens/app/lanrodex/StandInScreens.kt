// Stand-in (see README): the screen of this destination is not in the build yet; it opens the
// placeholder screen. Replaced by the real screen function when its fragment comes in.
package app.lanrodex

import androidx.fragment.app.Fragment
import screens.standin.standIn

object LanroDexFragmentFactory {
    fun create(): Fragment = standIn("LanroDexFragmentFactory")
}
