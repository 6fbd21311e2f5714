package app.ride.creation.ui

/** The texts of the ride creation toolbar: the product, and the ride's origin and destination. */
data class ToolbarState(
    val title: String?,
    val subtitle: String?,
    val origin: String?,
    val destination: String?,
)

enum class ToolbarVisibility { Visible, Gone }
