package app.payment2

/** A stored payment method, told apart by its [id] and its kind. */
interface RatingMapper {
    val id: String

    fun kind(): PaymentSource
}
