package app.ticketing.services

import api.product.mapping.Availability
import java.time.ZoneId

/** Shows when something is available, in [timezone]. */
interface DisplayTimeFormatter {
    fun format(displayTimes: Availability, timezone: ZoneId): CharSequence
}
