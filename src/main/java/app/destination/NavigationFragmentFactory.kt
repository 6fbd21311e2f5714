package app.destination

import androidx.fragment.app.Fragment

/** Makes the fragment that shows a destination. */
interface NavigationFragmentFactory {
    fun create(destination: Destination): Fragment
}
