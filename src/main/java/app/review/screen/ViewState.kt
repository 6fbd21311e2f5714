package app.review.screen

data class ViewState(
    val sections: List<CreditAddOptionState>,
    val selectionMode: SelectionMode?,
    val isLoading: Boolean
) {
    data class SelectionMode(val items: List<MenuPaymentsSelectionCard>)
}
