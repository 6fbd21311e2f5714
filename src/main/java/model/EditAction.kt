package model

/** Actions of the receipt setting's knot. */
sealed class EditAction {
    /** Sets the order's receipt setting to [on], based on [version]. */
    data class ReceiptEditAction(val orderId: String, val version: Int, val on: Boolean) : EditAction()

    /** A [Feature] leaving the knot (see SignalerFeature). */
    data class FeatureEditAction(val feature: Feature) : EditAction()
}
