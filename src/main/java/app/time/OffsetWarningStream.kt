package app.time

import java.time.Duration
import io.reactivex.rxjava3.core.Observable

/**
 * A stream that emits a warning when the offset between the system clock and the server time
 * exceeds a threshold. The warning is emitted only once, so this class is stateful.
 * @param timeOffsetProvider the provider of time offset updates

 * @param warningThresholdDuration the maximum drift after which to send a warning event
 */
class OffsetWarningStream(
    timeOffsetProvider: TimeOffsetProvider,
    warningThresholdDuration : Duration
) : OffsetWarningSource {

    /**
     * The default threshold is three minutes.
     */
    constructor(timeOffsetProvider: TimeOffsetProvider) : this(timeOffsetProvider, Duration.ofMinutes(3))

    /**
     * A zero or negative threshold throws IllegalArgumentException.
     */
    init { require(warningThresholdDuration > Duration.ZERO) { "Warning threshold duration must be positive: $warningThresholdDuration" } }
    private var warningEnabled = true

    /**
     * The flag is per instance, so once one warning passes, no subscriber gets another. Repeated
     * equal offsets are dropped before the check.
     */
    override val warnings: Observable<Unit> = timeOffsetProvider.offsets
      .distinctUntilChanged()
      .filter { exceedsThreshold(warningThresholdDuration, it) }
      .map {}
      .doOnNext { warningEnabled = false }

    private fun exceedsThreshold(threshold: Duration, offset: Duration): Boolean {
        // Drift either ahead or behind counts. An offset exactly equal to the threshold does not
        // warn.
        return warningEnabled && offset.abs() > threshold
    }
}
