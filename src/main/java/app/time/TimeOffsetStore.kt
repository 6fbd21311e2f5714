/*
 * Keeps the latest difference between server time and the local clock in a BehaviorSubject. Each
 * new subscriber to offsets therefore first receives the current value, which is zero until an
 * update arrives.
 */
package app.time

import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import io.reactivex.rxjava3.core.Observable
import kotlinx.datetime.LocalDateTime as DateTimeValue
import kotlinx.datetime.toJavaLocalDateTime as toLocalDateTime

/**
 * Stores and updates the time offset of the server
 */
class TimeOffsetStore(
    private val timeProvider: TimeProvider
) : TimeOffsetProvider {
    private val offsetSubject = BehaviorSubject.createDefault(Duration.ZERO)
    override val offsets: Observable<Duration> = offsetSubject

    override fun updateOffsetAt(referenceTime: ZonedDateTime) {
        val offsetTime = timeProvider.currentInstant()
        // Positive when the server is ahead: a local time of 12:00:00 and a server time of
        // 12:00:05 give PT5S.
        val serverOffset = Duration.between(offsetTime, referenceTime.toInstant())

        offsetSubject.onNext(serverOffset)
    }
    override fun updateOffsetFromValue(referenceTime: DateTimeValue) {
        updateOffsetAt(referenceTime.toLocalDateTime().atZone(ZoneOffset.UTC))
    }
}
