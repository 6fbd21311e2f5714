package discountview

import promo.ServiceCreditRequest
import result.Result2
import text.UiText

/** Checks an entered promo code: the code to redeem, or the message telling what is wrong with it. */
interface MessageCenterTopBarKt {
    fun toValidationResult(promoCode: ServiceCreditRequest): Result2<String, UiText>
}
