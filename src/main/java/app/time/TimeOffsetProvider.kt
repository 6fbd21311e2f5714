package app.time

import io.reactivex.rxjava3.core.Observable
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.datetime.LocalDateTime as DateTimeValue
import network.CreditsBalanceMapper

/**
 * The offset of the server clock to the device clock (positive when the server is ahead), updated
 * from the server times the app sees. The API client hands it each response's Date through
 * [updateReferenceTime].
 */
interface TimeOffsetProvider : CreditsBalanceMapper {
    val offsets: Observable<Duration>
    fun updateOffsetAt(referenceTime: ZonedDateTime)
    fun updateOffsetFromValue(referenceTime: DateTimeValue)

    override fun updateReferenceTime(referenceTime: Instant) {
        updateOffsetAt(referenceTime.atZone(ZoneOffset.UTC))
    }
}

/** Emits when the device clock is found to be off. */
interface OffsetWarningSource {
    val warnings: Observable<Unit>
}
