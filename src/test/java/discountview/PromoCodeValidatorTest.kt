/*
 * Feeds codes of both request kinds through toValidationResult and compares the outcome with
 * success or failure values. Service credit codes are uppercased and split into four groups of
 * four. An empty, short or non-alphanumeric code gives the empty, wrong-length (with 16) or
 * invalid message. Personal discount codes are trimmed and uppercased, and an empty one fails.
 */
package discountview

import org.junit.Assert.assertEquals
import org.junit.Test
import promo.PromoErrorResourceIds
import promo.ServiceCreditRequest
import promo.ServiceCreditRequest.Kind
import result.failure
import result.success
import text.UiText

class PromoCodeValidatorTest {
    private val validator = PromoCodeValidator()

    private fun validate(code: String, kind: Kind) = validator.toValidationResult(ServiceCreditRequest(code, kind))

    @Test
    fun serviceCreditCodesNeedSixteenLettersOrDigitsAndAreGroupedInFours() {
        assertEquals("ABCD-1234-EFGH-5678".success(), validate("abcd1234efgh5678", Kind.SERVICE_CREDITS))
        assertEquals(UiText.resource(PromoErrorResourceIds.empty).failure(), validate("", Kind.SERVICE_CREDITS))
        assertEquals(UiText.resource(PromoErrorResourceIds.wrongLength, 16).failure(), validate("abcd1234", Kind.SERVICE_CREDITS))
        // Sixteen characters, so the length passes, but "!" makes the code invalid.
        assertEquals(UiText.resource(PromoErrorResourceIds.invalid).failure(), validate("abcd1234efgh56!8", Kind.SERVICE_CREDITS))
    }

    @Test
    fun personalDiscountCodesOfAnyLengthAreTrimmedAndUppercased() {
        assertEquals("SUMMER".success(), validate(" summer ", Kind.PERSONAL_DISCOUNTS))
        assertEquals(UiText.resource(PromoErrorResourceIds.empty).failure(), validate("", Kind.PERSONAL_DISCOUNTS))
    }
}
