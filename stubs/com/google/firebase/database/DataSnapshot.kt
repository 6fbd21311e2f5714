// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase:firebase-database is not served):
// the value stored at one path of the in-memory FirebaseDatabase stand-in.
package com.google.firebase.database

class DataSnapshot internal constructor(private val value: Any?) {
    fun exists(): Boolean = value != null

    /**
     * The stored value as [type]: a stored map fills the fields of a new instance by their
     * [PropertyName] (or field name); null when nothing is stored.
     */
    fun <T> getValue(type: Class<T>): T? {
        if (value == null || type.isInstance(value)) return type.cast(value)
        val map = value as? Map<*, *> ?: return null
        val instance = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        type.declaredFields.forEach { field ->
            val key = field.getAnnotation(PropertyName::class.java)?.value ?: field.name
            if (map.containsKey(key)) field.apply { isAccessible = true }.set(instance, map[key])
        }
        return instance
    }
}
