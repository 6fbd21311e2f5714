package app.ticketing2

import api.models.ApiTicketingVoucher
import app.payment3.FormatMoneyAction
import textref.TextRef
import app.time.TimeFormatter3
import app.time.TimeProvider
import java.time.Instant
import ticketing.voucher.UserTicketingVoucher

class DefaultFormatTicketingVoucherAction(
    private val formatMoneyAction: FormatMoneyAction,
    private val timeFormatter: TimeFormatter3,
    private val timeProvider: TimeProvider
) : FormatTicketingVoucherAction {

    override fun format(
        apiTicket: ApiTicketingVoucher
    ): UserTicketingVoucher {
        return toVoucher(
            apiTicketingVoucher = apiTicket,
            formatMoneyAction = {
                formatMoneyAction.invoke(it)
            },
            formatTimeRangeAction = { from, to ->
                formatTimeRange(
                    from = from,
                    to = to
                )
            }
        )
    }

    private fun formatTimeRange(
        from: Instant?,
        to: Instant?
    ): TextRef? {
        return joinRange(
            from = formatTime(timestamp = from),
            to = formatTime(timestamp = to)
        )
    }

    private fun formatTime(
        timestamp: Instant?
    ): String? {
        // A missing time is passed on as null so joinRange can drop that end.
        if (timestamp == null) {
            return null
        }
        // Formatting is relative to the provider's current time, which is read separately for each
        // end of the range.
        return timeFormatter.format(
            timestamp = timestamp,
            now = timeProvider.now(),
            style = TimeFormatter3.DateStyle.DAY_SHORT_TIME
        ).toString()
    }

    /**
     * Either end may be missing. One end alone is shown by itself, both give "A - B" for ends "A"
     * and "B", and neither gives null, so no lone separator is ever shown.
     */
    private fun joinRange(
        from: String?,
        to: String?
    ): TextRef? {
        val separator = "-"

        return when {
            from == null && to != null -> {
                TextRef.fromUnsafeString(
                    value = to
                )
            }

            from != null && to == null -> {
                TextRef.fromUnsafeString(
                    value = from
                )
            }

            from != null && to != null -> {
                TextRef.fromUnsafeString(
                    value = from + " $separator " + to
                )
            }

            else -> {
                null
            }
        }
    }
}
