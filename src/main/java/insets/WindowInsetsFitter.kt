package insets

import android.view.View
import android.view.Window
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Which window insets a view takes, and how it takes them. */
sealed interface InsetType {
    /** The status and navigation bars. */
    data object SystemBars : InsetType

    /** The insets of [type] added to the view's own padding. */
    data class Padding(val type: InsetType) : InsetType {
        companion object {
            fun of(type: InsetType) = Padding(type)
        }
    }
}

/** Lets the activity draw behind the system bars; views that must stay clear of them use [WindowInsetsFitter]. */
fun applyEdgeToEdge(activity: ComponentActivity) = activity.enableEdgeToEdge()

/** The fitter as the permission screens name it. */
typealias WindowInsetsController = WindowInsetsFitter

/** The inset types as the permission screens name them: [Default] is the system bars, [Type.of] pads a view by them. */
object WindowInsetsFit {
    val Default: InsetType = InsetType.SystemBars

    object Type {
        fun of(type: InsetType): InsetType = InsetType.Padding.of(type)
    }
}

/** What a fit callback of the add-PayPal screen is handed; it holds nothing the screen reads. */
object FitScope

/** Which insets a view takes, as the add-PayPal screen names them: [Apply.from] pads it by [Default], the system bars. */
class InsetBehavior(val type: InsetType) {
    object Apply {
        fun from(behavior: InsetBehavior) = InsetBehavior(InsetType.Padding.of(behavior.type))
    }

    companion object {
        val Default = InsetBehavior(InsetType.SystemBars)
    }
}

/** Collects which views of [window] fit which insets; [commit] applies them. */
class WindowInsetsFitter(private val window: Window) {
    private val fits = mutableListOf<Pair<View, () -> InsetType>>()

    fun fit(view: View, type: () -> InsetType) {
        fits += view to type
    }

    /** [commit] as SylaVo's screen calls it. */
    fun apply() = commit()

    fun commit() {
        for ((view, type) in fits) {
            val fit = type()
            val left = view.paddingLeft
            val top = view.paddingTop
            val right = view.paddingRight
            val bottom = view.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                if (fit is InsetType.Padding) {
                    val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom)
                }
                insets
            }
        }
        ViewCompat.requestApplyInsets(window.decorView)
    }
}
