/*
 * Checks a promo code request and returns either the normalized code as success or a UiText error.
 * Blank and length checks run on the raw code first. The code is then normalized by kind and
 * validated by kind.
 */
package discountview

import promo.PromoErrorResourceIds
import promo.ServiceCreditRequest
import promo.ServiceCreditRequest.Kind
import result.Result2
import result.failure
import result.success
import text.UiText

public class PromoCodeValidator : MessageCenterTopBarKt {
    override fun toValidationResult(promoCode: ServiceCreditRequest): Result2<String, UiText> =
        when {
            promoCode.code.isBlank() -> UiText.resource(PromoErrorResourceIds.empty).failure()
            // The length rule applies only to service credits and counts the raw string,
            // surrounding spaces included, against 16. Personal discount codes have no length
            // check.
            promoCode.kind == Kind.SERVICE_CREDITS &&
                promoCode.code.length != PROMO_CODE_LENGTH ->
                UiText.resource(PromoErrorResourceIds.wrongLength, PROMO_CODE_LENGTH).failure()

            else -> validate(promoCode)
        }

    private fun validate(promoCodeRequest: ServiceCreditRequest): Result2<String, UiText> =
        normalizeCode(promoCodeRequest).let { normalizedCode ->
            if (isValidFor(normalizedCode, promoCodeRequest.kind)) {
                normalizedCode.success()
            } else {
                UiText.resource(PromoErrorResourceIds.invalid).failure()
            }
        }

    /**
     * Service credit codes are trimmed, uppercased and split into groups of four joined by dashes.
     * For example, "abcdefghijklmnop" becomes "ABCD-EFGH-IJKL-MNOP". Personal discount codes are
     * only trimmed and uppercased.
     */
    private fun normalizeCode(promoCodeRequest: ServiceCreditRequest): String =
        promoCodeRequest.run {
            when (kind) {
                Kind.PERSONAL_DISCOUNTS -> {
                    code.trim().uppercase()
                }

                Kind.SERVICE_CREDITS -> {
                    code
                        .trim()
                        .uppercase()
                        .chunked(PROMO_CODE_PART_LENGTH)
                        .joinToString(PROMO_CODE_JOIN_STRING)
                }
            }
        }

    private fun isValidFor(code: String, kind: Kind): Boolean =
        when (kind) {
            // Personal discount codes pass once normalized. Service credit codes go to
            // Orientation.instance() in their dashed form.
            Kind.PERSONAL_DISCOUNTS -> true
            Kind.SERVICE_CREDITS -> Orientation.instance().isValid(code)
        }

    private companion object {
        const val PROMO_CODE_LENGTH = 16
        const val PROMO_CODE_PART_LENGTH = 4
        const val PROMO_CODE_JOIN_STRING = "-"
    }
}
