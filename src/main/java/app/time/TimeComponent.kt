package app.time

interface TimeComponent {

    val localTimeProvider: LocalTimeProvider
    val timeFormatter: TimeFormatter
    val timeProvider: TimeProvider
    val timeTextFormatter: TimeTextFormatter
    val timeRangeFormatter: ApiResponse
    val timeOffsetProvider: TimeOffsetProvider

    companion object {
        /**
         * This must be assigned before the first read, or lateinit throws.
         */
        lateinit var instance: TimeComponent
    }
}
