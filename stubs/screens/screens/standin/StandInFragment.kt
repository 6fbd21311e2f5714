// Stand-in (see README): the placeholder screen that destinations open while their own screen is not
// in the build. It shows the name of the missing screen.
package screens.standin

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class StandInFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            text = requireArguments().getString(SCREEN)
            gravity = Gravity.CENTER
        }

    companion object {
        const val SCREEN = "screen"
    }
}

fun standIn(screen: String): Fragment = StandInFragment().apply { arguments = bundleOf(StandInFragment.SCREEN to screen) }
