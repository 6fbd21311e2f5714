/*
 * Stores a fragment property of any Bundle-storable type in the fragment's arguments.
 */
package app.arguments

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Keeps a fragment property in the fragment's arguments, under the property's name. */
class ArgumentDelegate<T> : ReadWriteProperty<Fragment, T> {

    /**
     * A missing key or missing arguments give null, even when T is non-null.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.get(property.name) as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        // bundleOf throws for values a Bundle cannot hold.
        arguments.putAll(bundleOf(property.name to value))
    }
}
