/*
 * Declares two sort fields whose encoding is left to SortFieldSerializer.
 */
package api.models

import kotlinx.serialization.Serializable

@Serializable(with = SortFieldSerializer::class)
enum class SortField { CREATED_AT, UPDATED_AT }
