// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): an
// in-memory tree of values by path; listeners hear the value at their path now and after each write.
package com.google.firebase.database

/**
 * A write reaches only listeners on its exact path, synchronously on the writing thread; Firebase
 * also notifies ancestor-path listeners and calls them asynchronously on the main thread.
 */
class FirebaseDatabase private constructor() {
    internal val values = mutableMapOf<String, Any?>()
    internal val listeners = mutableMapOf<String, MutableList<ValueEventListener>>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    companion object {
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, val path: String) {
    fun child(name: String): DatabaseReference = DatabaseReference(database, "$path/${name.trim('/')}")

    fun setValue(value: Any?) {
        val listeners = synchronized(database) {
            database.values[path] = value
            database.listeners[path].orEmpty().toList()
        }
        listeners.forEach { it.onDataChange(DataSnapshot(value)) }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val value = synchronized(database) {
            database.listeners.getOrPut(path) { mutableListOf() } += listener
            database.values[path]
        }
        listener.onDataChange(DataSnapshot(value))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(database) { database.listeners[path]?.remove(listener) }
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String) {
    fun toException(): Exception = Exception(message)
}
