// Stand-in for Firebase Realtime Database's PropertyName (com.google.firebase:firebase-database is not served).
package com.google.firebase.database

/** Names the database key a field is stored under. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)
