package com.dormeria.lib.ticket.observer

import app.remote.PurchaseRecord
import kotlin.jvm.JvmField
import y6.f_2

/**
 * Every field has a default, so this builds with no arguments; only debugId can be null.
 */
data class TicketingFirebasePayload(
    @JvmField @field:f_2("debug_id") val debugId: String? = null,
    @JvmField @field:f_2("randomized_value") val randomizedValue: String = "",
    @JvmField @field:f_2("updated_at") val updatedAt: String = "",
) : PurchaseRecord
