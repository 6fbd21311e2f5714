package app.bottomsheet

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.material.bottomsheet.BottomSheetDialog
import text.UiText

/** One row of a bottom options sheet: its text (or title resource), icon and what a tap does. */
class OptionBuilder {
    internal var text: UiText = UiText.EmptyText
    internal var icon: Int = 0
    internal var onClick: () -> Unit = {}

    fun title(titleRes: Int) { text = UiText.fromRes(titleRes) }
    fun text(text: UiText) { this.text = text }
    fun icon(iconRes: Int) { icon = iconRes }
    fun onClick(action: () -> Unit) { onClick = action }
}

/** The button below a sheet's rows. */
class ActionBuilder {
    internal var text: UiText = UiText.EmptyText
    internal var onClick: () -> Unit = {}

    fun text(text: UiText) { this.text = text }
    fun onClick(action: () -> Unit) { onClick = action }
}

/** Builds a bottom sheet of option rows, then its action buttons; a tap on either runs it and closes the sheet. */
class BottomSheetBuilder {
    private val options = mutableListOf<OptionBuilder>()
    private val actions = mutableListOf<ActionBuilder>()

    fun option(block: (OptionBuilder) -> Unit) { options += OptionBuilder().also(block) }
    fun action(block: ActionBuilder.() -> Unit) { actions += ActionBuilder().apply(block) }

    internal fun build(context: Context): Dialog = BottomSheetDialog(context).also { dialog ->
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun row(text: UiText, icon: Int, onClick: () -> Unit) = rows.addView(TextView(context).apply {
            this.text = text.asString(context)
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            setPadding(48, 36, 48, 36)
            setOnClickListener { onClick(); dialog.dismiss() }
        })
        options.forEach { row(it.text, it.icon, it.onClick) }
        actions.forEach { row(it.text, 0, it.onClick) }
        dialog.setContentView(rows)
    }
}

/** A bottom options sheet over this fragment, going with its view; call show() on it. */
fun Fragment.createBottomOptions(block: BottomSheetBuilder.() -> Unit): Dialog =
    goesWithView(BottomSheetBuilder().apply(block).build(requireContext()))

/** Closes [dialog] with this fragment's view, so that it does not outlive the screen (replaced by the sign-in or a link's screen, say). */
fun <D : Dialog> Fragment.goesWithView(dialog: D): D = dialog.also {
    viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) it.dismiss() })
}

/** Shows a bottom options sheet over this fragment. */
fun Fragment.showBottomOptions(block: BottomSheetBuilder.() -> Unit) = createBottomOptions(block).show()
