package batch

/**
 * Runs store work in batches, so that no single statement binds more values than SQLite allows
 * (999 by default).
 */
object BatchRunner {
    const val BATCH_SIZE = 999

    /** Calls [block] with consecutive batches of [items], in order; nothing for an empty list. */
    suspend fun <T> forEachBatch(items: Collection<T>, block: suspend (List<T>) -> Unit) {
        for (batch in items.chunked(BATCH_SIZE)) block(batch)
    }

    /** Same as [forEachBatch], each batch handed on as a set. */
    suspend fun <T> forEachSetBatch(items: Set<T>, block: suspend (Set<T>) -> Unit) {
        for (batch in items.chunked(BATCH_SIZE)) block(batch.toSet())
    }

    /** Maps each batch of [items] with [block] and joins the results in batch order. */
    suspend fun <T, R> mapBatches(items: List<T>, block: suspend (List<T>) -> List<R>): List<R> =
        items.chunked(BATCH_SIZE).flatMap { block(it) }
}
