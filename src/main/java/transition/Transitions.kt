package transition

import android.view.ViewGroup
import androidx.transition.TransitionManager

/** Animates the next layout change of a view group. */
object Transitions {
    fun beginDelayed(root: ViewGroup) = TransitionManager.beginDelayedTransition(root)
}
