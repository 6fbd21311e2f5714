package app.arguments

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

/** A fragment argument read and written through the property's name as its key; the property's type is the value's. */
class FragmentArgument {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    operator fun <T> getValue(thisRef: Fragment, property: KProperty<*>): T =
        requireNotNull(thisRef.arguments?.get(property.name)) { "missing argument ${property.name}" } as T

    operator fun <T> setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putAll(bundleOf(property.name to value))
    }
}
