/*
 * Selects which support dialog to show: SelvaTec details, a provider email address, or only the
 * error message.
 */
package app.selvatec.contact

sealed class SupportInfo {

  data class SelvaTec(
    val message: String,
    val email: String,
    val subject: String,
    val body: String
  ) : SupportInfo()

  data class ProviderEmail(
    val message: String,
    val email: String
  ) : SupportInfo()

  data class GenericError(val message: String) : SupportInfo()
}
