package app.receipt.sync

/** Which content a [model.Feature.Load] loads: the order's receipt setting as it stands now. */
enum class ContentState {
    CURRENT;

    companion object {
        fun current() = CURRENT
    }
}
