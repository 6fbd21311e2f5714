/*
 * Device id and token with hand-written value equality: two instances are equal exactly when both
 * strings match.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
class ApiDeviceResponse(
  val id: String,
  val token: String,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is ApiDeviceResponse) {
      return false
    }
    if (this.id != other.id) {
      return false
    }
    if (this.token != other.token) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    var result: Int = this.id.hashCode()
    // Combines the two string hashes with the multiplier 31, so equal objects always produce equal
    // hashes.
    result = 31 * result + this.token.hashCode()
    return result
  }

  override fun toString(): String = "ApiDeviceResponse(id=${this.id}, token=${this.token})"
}
