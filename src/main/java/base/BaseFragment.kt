package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import features.FeatureSet
import kotlinx.coroutines.flow.Flow
import observation.observeState
import sections.Section

/** A fragment whose view is a view binding made by [inflater]; [binding] is there between view creation and destruction. */
abstract class BaseFragment<B : ViewBinding> : Fragment(), FeatureSet {

    open val inflater: (LayoutInflater, ViewGroup?, Boolean) -> B get() = bindingInflater

    /** [inflater] as the add-PayPal screen names it. */
    open val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> B get() = inflater

    private var _binding: B? = null
    val binding: B get() = checkNotNull(_binding) { "binding read outside the view's lifetime" }

    /** What the screen declares about itself (the priming: the terms of service, so no terms warning shows over it). */
    open val sections: List<Section> = emptyList()

    /** [sections], as the main activity reads them from the screen shown. */
    override val features get() = sections.toSet()

    /** Whether the permission the screen asks for is already granted. */
    open val isPermissionGranted: Boolean = false

    /** The toolbar the fragment shows, if any. */
    open fun getToolbar(): Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        this.inflater(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getToolbar()
    }

    /** Hands each value of this flow to [onValue] while the view is at least started. */
    fun <T> Flow<T>.observe(onValue: (T) -> Unit) = observeState(this@BaseFragment, this, onValue)

    /** Hands each event of this flow to [onEvent] while the view is at least started. */
    fun <T> Flow<T>.observeEvents(onEvent: (T) -> Unit) = observation.observeEvents(this@BaseFragment, this, onEvent)

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
