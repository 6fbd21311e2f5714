/*
 * Two states for the passenger name fields: typed names, or hidden.
 */
package passenger.selection

internal sealed interface NameInputFields {
    data class Available(
        val firstName: String,
        val lastName: String,
    ) : NameInputFields
    data object Unavailable : NameInputFields
}
