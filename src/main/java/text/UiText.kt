/*
 * Defines three text variants that keep their raw parts until resolve is called with a Context,
 * and many factory aliases that each build one of them. Equality and hashing go through key(), a
 * list of the variant's parts, so two texts of the same class with equal parts compare equal. The
 * Composable overloads pass LocalContext.current. Arguments are resolved again on every resolve
 * call and never cached.
 */
package text

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.strings.StringKey

/**
 * Text for the UI that is resolved against a Context only when shown: a literal (optionally a format
 * with arguments), a string resource or a plural resource. Arguments that are UiText themselves are
 * resolved first.
 */
sealed class UiText {

    /**
     * A null value resolves to an empty string, even when args are given.
     */
    class Text(val value: CharSequence?, vararg val args: Any?) : UiText() {
        override fun resolve(context: Context): String {
            val text = value?.toString() ?: return ""
            // Formats with String.format under the default locale. With no args, formatting is
            // skipped, so a literal '%' in plain text stays as it is.
            return if (args.isEmpty()) text else text.format(*resolveArgs(context, args))
        }
    }

    class Resource(@StringRes val resId: Int, vararg val args: Any?) : UiText() {
        override fun resolve(context: Context): String =
            if (args.isEmpty()) context.getString(resId) else context.getString(resId, *resolveArgs(context, args))
    }

    /**
     * Always passes the resolved args to getQuantityString, even when empty; count only selects
     * the plural form.
     */
    class Quantity(@PluralsRes val resId: Int, val count: Int, vararg val args: Any?) : UiText() {
        override fun resolve(context: Context): String =
            context.resources.getQuantityString(resId, count, *resolveArgs(context, args))
    }

    abstract fun resolve(context: Context): String

    @Composable
    fun resolve(): String = resolve(LocalContext.current)

    fun asString(context: Context): String = resolve(context)

    @Composable
    fun asString(): String = resolve()

    /**
     * Requires the same class and equal keys: Text("a", 1) equals another Text("a", 1), but never
     * a Resource, even if their keys matched.
     */
    override fun equals(other: Any?): Boolean = other is UiText && other.javaClass == javaClass && other.key() == key()

    override fun hashCode(): Int = key().hashCode()

    override fun toString(): String = "UiText${key()}"

    /**
     * Spreads the vararg array into a list so args compare element by element. Text keys use
     * toString, so a String and a StringBuilder with the same content match.
     */
    private fun key(): List<Any?> = when (this) {
        is Text -> listOf(value?.toString()) + args
        is Resource -> listOf(resId) + args
        is Quantity -> listOf(resId, count) + args
    }

    /**
     * Named CREATOR, so Java reaches these as static members on UiText. The six empty aliases all
     * point to one shared Text("") instance.
     */
    companion object CREATOR {
        @JvmField val EMPTY: UiText = Text("")
        @JvmField val Empty: UiText = EMPTY
        @JvmField val EmptyText: UiText = EMPTY
        @JvmField val None: UiText = EMPTY
        @JvmField val NONE: UiText = EMPTY
        @JvmField val DEFAULT: UiText = EMPTY

        @JvmStatic fun fromString(value: CharSequence?, vararg args: Any?): UiText = Text(value, *args)
        @JvmStatic fun fromText(value: CharSequence?): UiText = Text(value)
        @JvmStatic fun plain(value: CharSequence?): UiText = Text(value)
        /** A text shown after an icon; a UiText resolves to a string, so only the text is kept. */
        @JvmStatic fun withIcon(@DrawableRes iconRes: Int, text: CharSequence?): UiText = Text(text)
        @JvmStatic fun from(value: CharSequence?): UiText = Text(value)
        @JvmStatic fun stringValue(value: CharSequence?): UiText = Text(value)
        @JvmStatic fun of(value: CharSequence?): UiText = Text(value)
        @JvmStatic fun text(value: CharSequence?, vararg args: Any?): UiText = Text(value, *args)
        @JvmStatic fun literal(value: CharSequence?, vararg args: Any?): UiText = Text(value, *args)
        @JvmStatic fun format(format: CharSequence?, vararg args: Any?): UiText = Text(format, *args)
        @JvmStatic fun fromFormat(format: CharSequence?, vararg args: Any?): UiText = Text(format, *args)

        @JvmStatic fun fromResource(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        /**
         * Takes only the key's resId, so no format args can be attached.
         */
        @JvmStatic fun fromKey(key: StringKey): UiText = Resource(key.resId)
        @JvmStatic fun resource(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        @JvmStatic fun fromRes(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        @JvmStatic fun res(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        /**
         * Overloads of(CharSequence?): an Int argument selects this Resource version, and a
         * CharSequence selects the Text one.
         */
        @JvmStatic fun of(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        @JvmStatic fun ofResource(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        @JvmStatic fun fromResId(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)
        @JvmStatic fun stringResource(@StringRes resId: Int, vararg args: Any?): UiText = Resource(resId, *args)

        /** A resource id of 0 means "no text". */
        @JvmStatic fun fromOptionalResource(@StringRes resId: Int?): UiText? =
            resId?.takeIf { it != 0 }?.let { Resource(it) }

        @JvmStatic fun plural(@PluralsRes resId: Int, count: Int, vararg args: Any?): UiText = Quantity(resId, count, *args)
        @JvmStatic fun fromPlural(@PluralsRes resId: Int, count: Int, vararg args: Any?): UiText = Quantity(resId, count, *args)

        /**
         * Resolves nested UiText arguments against the same Context and leaves the others as they
         * are; for example, args (Resource(id), 5) become (that string, 5).
         */
        private fun resolveArgs(context: Context, args: Array<out Any?>): Array<Any?> =
            Array(args.size) { i -> args[i].let { if (it is UiText) it.resolve(context) else it } }
    }
}

/** Resolves [text] against the current composition's Context. */
@Composable
fun resolveText(text: UiText): String = text.resolve()
