package app.store

import batch.BatchRunner

/**
 * Edit helpers. Batched work is handed to [BatchRunner].
 */
interface EditAction {

    /** Adds [items] to the stored items and passes them on in batches; does nothing if nothing is stored. */
    suspend fun saveList(items: List<Item>) = saveAll(items)

    /** Batched delete. */
    suspend fun deleteList(items: List<Item>) = deleteItems(items)

    /** Lookup-by-key then transform and persist. Returns the updated item, or null. */
    suspend fun findAndApplyByName(name: String, transform: (Item) -> Item): Item? =
        findAndApply(name, transform)

    /** Fetches the slots for [keys] in batches. */
    suspend fun refreshList(keys: List<String>): List<Slot> =
        refreshItems(keys)

    /** Batched save. */
    suspend fun syncList(items: List<Item>) = saveItems(items)

    /** Replaces the tags of [name], passing the tag set on in batches. */
    suspend fun replaceTagsByName(name: String, tags: Set<String>) =
        replaceTags(name, tags)

    /** Remove a specific batch of items. */
    suspend fun removeList(items: List<Item>) = removeItems(items)

    /**
     * Fetches the stored items for [keys], lets [resolve] build an item for
     * every key (with the stored one, if any), saves all of them as slots and
     * returns them in key order.
     */
    suspend fun resolveBatchWith(
        keys: List<String>,
        resolve: (String, Item?) -> Item,
    ): List<Item> = resolveBatch(keys, resolve)

    // Concrete I/O supplied by the implementing store.
    suspend fun updateTags(name: String, tags: Set<String>): Any?
    suspend fun deleteByName(name: String): Any?
    suspend fun loadAll(): List<Item>?
    suspend fun saveItemsAsync(items: List<Item>): Any?
    suspend fun insertAll(slots: List<Slot>): Any?
    suspend fun removeItemsAsync(items: List<Item>): Any?
    suspend fun loadCount(): Int
    suspend fun findByName(name: String): Slot?
    suspend fun renameItem(name: String, newName: String): Any?
    suspend fun saveSlot(slot: Slot): Any?
    suspend fun fetchItems(keys: List<String>): List<Slot>
    suspend fun deleteItemsAsync(items: List<Item>): Any?
}

private suspend fun EditAction.replaceTags(name: String, tags: Set<String>) {
    BatchRunner.forEachSetBatch(tags) { batch -> updateTags(name, batch) }
}

private suspend fun EditAction.saveItems(items: List<Item>) {
    BatchRunner.forEachBatch(items) { batch -> saveItemsAsync(batch) }
}

private suspend fun EditAction.removeItems(items: List<Item>) {
    BatchRunner.forEachBatch(items) { batch -> removeItemsAsync(batch) }
}

private suspend fun EditAction.saveAll(items: List<Item>) {
    // A null from loadAll ends the call before any batch runs; an empty list still goes on.
    val stored = loadAll() ?: return
    // Stored items come first, then items with duplicates collapsed; an item already stored can
    // appear twice.
    BatchRunner.forEachBatch(stored + items.toSet()) { batch -> saveItemsAsync(batch) }
}

private suspend fun EditAction.refreshItems(keys: List<String>): List<Slot> =
    BatchRunner.mapBatches(keys) { batch -> fetchItems(batch) }

private suspend fun EditAction.findAndApply(name: String, transform: (Item) -> Item): Item? {
    // Returns null without calling transform when there is no slot or the slot holds no item.
    val item = findByName(name)?.item() ?: return null
    val updated = transform(item)
    saveSlot(Slot.from(updated))
    return updated
}

private suspend fun EditAction.deleteItems(items: List<Item>) {
    BatchRunner.forEachBatch(items) { batch -> deleteItemsAsync(batch) }
}

private suspend fun EditAction.resolveBatch(
    keys: List<String>,
    resolve: (String, Item?) -> Item,
): List<Item> {
    // Slots without an item are dropped; if two items share a key, the later one wins, and keys
    // with no match get null.
    val existing = refreshList(keys).mapNotNull { it.item() }.associateBy { it.key().value() }

    val out = mutableListOf<Item>()
    val newSlots = mutableListOf<Slot>()
    // Output follows keys exactly, so duplicate keys give duplicate items and slots.
    for (name in keys) {
        val resolved = resolve(name, existing[name])
        out += resolved
        newSlots += Slot.from(resolved)
    }
    // All slots are inserted in one call after every resolve, so a throwing resolve inserts
    // nothing.
    insertAll(newSlots)
    return out
}
