package app.receipt.sync

import privacy.Toggle

/**
 * A newly loaded [value] over the [existing] toggle: the existing one stays when it already shows
 * the value, a new toggle takes it otherwise, and no value gives no toggle.
 */
internal fun mergeToggle(existing: Toggle?, value: Boolean?): Toggle? = when {
    value == null -> null
    existing?.enabled == value -> existing
    else -> Toggle(value)
}
