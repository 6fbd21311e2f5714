/*
 * Wraps one typed value (text, whole number, decimal, flag, instant or Position) in one of six
 * subclasses of a sealed hierarchy, so a `when` over AnyValue can be exhaustive and each case
 * keeps its original type.
 */
package api.models

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Valor tipado; a serialização da hierarquia é feita por [OptionValueSerializer].
 */
@Serializable(with = OptionValueSerializer::class)
sealed class AnyValue {
    @Serializable
    @SerialName("com.dormeria.passenger.api.models.AnyValue.StringValue")
    data class StringValue(val value: String) : AnyValue()

    @Serializable
    @SerialName("com.dormeria.passenger.api.models.AnyValue.IntValue")
    data class IntValue(val value: Int) : AnyValue()

    @Serializable
    @SerialName("com.dormeria.passenger.api.models.AnyValue.DoubleValue")
    data class DoubleValue(val value: Double) : AnyValue()

    @Serializable
    @SerialName("com.dormeria.passenger.api.models.AnyValue.BooleanValue")
    data class BooleanValue(val value: Boolean) : AnyValue()

    @Serializable
    @SerialName("com.dormeria.passenger.api.models.AnyValue.InstantValue")
    data class InstantValue(val value: Instant) : AnyValue()

    /**
     * The only case that wraps a model type rather than a primitive or Instant.
     */
    @Serializable
    @SerialName("com.dormeria.passenger.api.models.AnyValue.ApiPointValue")
    data class ApiPointValue(val value: Position) : AnyValue()

}
