package app.store

/** A place in the store: it holds an item, or none. */
class Slot(private val item: Item?) {
    fun item(): Item? = item

    companion object {
        @JvmStatic
        fun from(item: Item): Slot = Slot(item)
    }
}
