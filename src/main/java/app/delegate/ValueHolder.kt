package app.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Holds a value for a delegated property; null until set. */
class ValueHolder<T : Any> : ReadWriteProperty<Any?, T?> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        this.value = value
    }
}
