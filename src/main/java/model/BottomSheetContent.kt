package model

/** The receipt toggle's sheet: the last confirmed value and the request still awaiting its result. */
data class BottomSheetContent(
    val loading: Boolean,
    val pending: Pending? = null,
) {
    data class Pending(val value: Boolean, val action: EditAction.ReceiptEditAction)
}
