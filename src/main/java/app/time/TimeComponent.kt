package app.time

import offset.OffsetWarningComponent

interface TimeComponent : OffsetWarningComponent {

    val localTimeProvider: LocalTimeProvider
    val timeFormatter: TimeFormatter
    val timeProvider: TimeProvider
    val timeTextFormatter: TimeTextFormatter
    val timeRangeFormatter: ApiResponse
    override val timeOffsetProvider: TimeOffsetProvider

    companion object {
        /**
         * This must be assigned before the first read, or lateinit throws.
         */
        lateinit var instance: TimeComponent

        fun get(): TimeComponent = instance

        /** The app graph's builder calls it create(); it is the same component as [get]. */
        fun create(): TimeComponent = instance
    }

    /** The time component as the SelvaTec view model factories ask for it. */
    object holder {
        fun provide(): TimeComponent = instance
    }
}
