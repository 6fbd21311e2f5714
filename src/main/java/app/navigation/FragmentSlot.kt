package app.navigation

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.destination.NavigationFragmentFactory

/**
 * The navigation processor of an activity: shows destinations as fragments in [containerId].
 * Each stack opened on top of the first is one back-stack entry named after its destination;
 * pushed screens are unnamed entries on top of it.
 */
class FragmentSlot(
    private val activity: FragmentActivity,
    @IdRes private val containerId: Int,
    private val fragmentFactory: NavigationFragmentFactory,
) : Slot {
    private val fragments: FragmentManager get() = activity.supportFragmentManager

    override fun process(command: Slot.Command) {
        when (command) {
            is Slot.Command.Open -> {
                // A destination open already (the current ride's status the start checks find again at each return) stays as it is;
                // so does the only screen shown, opened anew (the default screen, when the checks find nothing at a return).
                val open = fragments.findFragmentByTag(command.destination.toString())
                if (open != null && (!command.clear || fragments.backStackEntryCount == 0 && fragments.findFragmentById(containerId) === open)) return
                if (command.clear) fragments.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                fragments.beginTransaction()
                    .replace(containerId, fragmentFactory.create(command.destination), command.destination.toString())
                    .apply { if (!command.clear) addToBackStack(command.destination.toString()) }
                    .commit()
            }
            // The screen shown already (its drawer entry tapped on it) is not pushed a second time.
            is Slot.Command.Push -> if (fragments.findFragmentById(containerId)?.tag != command.destination.toString()) fragments.beginTransaction()
                .replace(containerId, fragmentFactory.create(command.destination), command.destination.toString())
                .addToBackStack(null)
                .commit()
            is Slot.Command.Close ->
                fragments.popBackStack(command.destination.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // The stacks opened over the first (named entries) go; the screens pushed on the first stay, as the store keeps them.
            Slot.Command.Home -> (0 until fragments.backStackEntryCount).map(fragments::getBackStackEntryAt).firstOrNull { it.name != null }
                ?.let { fragments.popBackStack(it.id, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
            is Slot.Command.Back -> when (command.result) {
                Slot.BackResult.Finish -> activity.finish()
                // With no fragment entry left, back leaves.
                Slot.BackResult.Pop -> if (fragments.backStackEntryCount > 0) fragments.popBackStack() else activity.finish()
            }
        }
    }
}
