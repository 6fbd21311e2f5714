/*
 * Normalises typed IBAN text into uppercase groups of four joined by single spaces.
 */
package payment.stripe.addsepa

internal class IbanFormatter {

    /**
     * Text that is already grouped passes unchanged, including an empty string, "DE89 " and "DE89
     * 370".
     */
    private val ibanPattern = "([A-Z0-9]{4} )*(([A-Z0-9]{1,3})|([A-Z0-9]{4}))?".toRegex()

    fun formatIban(text: String): String = when {
        ibanPattern.matches(text) -> {
            text
        }
        else -> {
            text.filter(Character::isLetterOrDigit)
                .uppercase()
                .chunked(4)
                .joinToString(" ")
        }
    }
}
