package config

import places.MapSegment
import product.ProductField.FieldUsage

/** The ticket shop's own fields: values as the user gives them, and [refresh] to go on to the products they lead to. */
interface TicketShopConfigDelegate {
    fun putValue(slug: String, value: Any, type: FieldUsage)
    fun putLong(slug: String, value: Long, type: FieldUsage)
    fun scheduleRetry(slug: String, retries: Int, delayMillis: Int, type: FieldUsage)
    fun putObject(slug: String, location: MapSegment, type: FieldUsage)
    fun refresh()
    fun clear()
}
