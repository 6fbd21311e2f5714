/*
 * Stores a Parcelable fragment property in the arguments Bundle, creating that Bundle on first
 * write.
 */
package app.arguments

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A fragment property kept in the fragment's arguments under the property's name. */
class ArgsDelegate<T : Parcelable> : ReadWriteProperty<Fragment, T> {
    /**
     * Throws when the fragment has no arguments or no value under the property's name.
     */
    @Suppress("DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.requireArguments().getParcelable<T>(property.name)!!

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        (thisRef.arguments ?: Bundle().also { thisRef.arguments = it }).putParcelable(property.name, value)
    }
}
