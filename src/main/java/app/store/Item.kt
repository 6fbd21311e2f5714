package app.store

/** What the store keeps; its key's value is the name it is found by. */
interface Item {
    fun key(): Key

    /** The name an item is stored under. */
    class Key(private val value: String) {
        fun value(): String = value
    }
}
