package sepa

import app.resources2.R

/** The messages of the SEPA setup's failures: the owner name, the IBAN, the email. */
object SepaErrorMessages {
    val ERROR_ONE = R.string.sepa_error_invalid_owner_name
    val ERROR_TWO = R.string.sepa_error_invalid_iban
    val ERROR_THREE = R.string.sepa_error_invalid_email
}
