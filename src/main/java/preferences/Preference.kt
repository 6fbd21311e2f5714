package preferences

/** A value kept in SharedPreferences under one key. */
interface Preference<T> {
    var value: T
}
