/*
 * An email address paired with whether it has been confirmed.
 */
package account.manage

data class Email(
    val address: String,
    val confirmed: Boolean
)
