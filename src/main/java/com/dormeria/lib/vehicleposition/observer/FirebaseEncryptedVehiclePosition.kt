/*
 * Holds one encrypted vehicle position record from the Firebase database, mapping its snake_case
 * keys to fields. Because every field has a default, there is a no-argument constructor.
 */
package com.dormeria.lib.vehicleposition.observer

import com.google.firebase.database.PropertyName
import app.remote.PurchaseRecord

internal data class FirebaseEncryptedVehiclePosition(
  @PropertyName("debug_id") @JvmField val debugId: String? = null,
  @PropertyName("encrypted_gcm") @JvmField val encrypted: String = "",
  @PropertyName("iv_gcm") @JvmField val iv: String = "",
  @PropertyName("tag_gcm") @JvmField val tag: String = "",
) : PurchaseRecord
