package app.booking.model

import com.dormeria.lib.api.v1.models.ApiProduct

/**
 * A ride-creation step that has its product chosen. Every step but the product selection
 * (FinishedStep) is one; the drawer is unlocked only on such steps.
 */
interface LockingEvent {
    val product: ApiProduct
}
