package model

/**
 * State of an order's receipt setting: [Loaded] once the order and its setting are known. The
 * sheet shows the setting's toggle while it is open.
 */
sealed class FeatureState {
    data object Idle : FeatureState()

    data class Loaded(
        val orderId: String,
        val version: Int,
        val pendingVersion: Int?,
        val sheet: BottomSheetContent?,
    ) : FeatureState()
}
