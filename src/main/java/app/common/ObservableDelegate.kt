package app.common

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A fragment property kept in the fragment's arguments, so it is there again after recreation. */
class ObservableDelegate<T : Serializable> : ReadWriteProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.requireArguments().getSerializable(property.name) as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: bundleOf().also { thisRef.arguments = it }
        arguments.putSerializable(property.name, value)
    }
}
