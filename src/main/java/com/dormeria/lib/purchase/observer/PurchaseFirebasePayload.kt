/*
 * Maps a snake_case Firebase Realtime Database record onto Kotlin properties through @PropertyName
 * on public fields.
 */
package com.dormeria.lib.purchase.observer

import app.remote.PurchaseRecord
import kotlin.jvm.JvmField
import com.google.firebase.database.PropertyName

/**
 * Keys missing from the snapshot leave debugId null and the other two fields empty.
 */
data class PurchaseFirebasePayload(
    @JvmField @field:PropertyName("debug_id") val debugId: String? = null,
    @JvmField @field:PropertyName("randomized_value") val randomizedValue: String = "",
    @JvmField @field:PropertyName("updated_at") val updatedAt: String = "",
) : PurchaseRecord
