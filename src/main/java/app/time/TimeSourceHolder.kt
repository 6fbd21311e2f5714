package app.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/** The clock the app reads "now" from; the system clock unless replaced. */
object TimeSourceHolder {
    @JvmStatic
    var instance: Clock = Clock.System

    fun now(): Instant = instance.now()
}
