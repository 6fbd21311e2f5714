/*
 * Turns an API voucher into the user-facing voucher by giving VoucherMapper two formatters, one
 * for the price and one for the validity window. The validity window is built by formatting each
 * optional end in the device's time zone and then joining whichever ends exist into a single text.
 */
package app.ticketing2

import api.models.ApiTicketingVoucher
import app.payment3.FormatMoneyAction
import text.UiText as TextRef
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
        return VoucherMapper.toVoucher(
            apiVoucher = apiTicket,
            formatPrice = {
                formatMoneyAction.format(it)
            },
            formatValidity = { from, to ->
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
        // Each end is formatted on its own before the join, so a missing end reaches joinRange as
        // null instead of failing the whole range.
        return joinRange(
            from = formatTime(timestamp = from),
            to = formatTime(timestamp = to)
        )
    }

    private fun formatTime(
        timestamp: Instant?
    ): String? {
        if (timestamp == null) {
            return null
        }
        // Formatted in the device's time zone.
        return timeFormatter.format(
            instant = timestamp,
            timeZone = timeProvider.systemZoneId(),
            style = TimeFormatter3.DateStyle.DAY_SHORT_TIME
        ).toString()
    }

    private fun joinRange(
        from: String?,
        to: String?
    ): TextRef? {
        val separator = "-"

        // Example: ends formatted as A and B give "A - B". Only B gives "B" and only A gives "A".
        // Neither gives null, so the voucher gets no validity text.
        return when {
            from == null && to != null -> {
                TextRef.fromString(
                    value = to
                )
            }

            from != null && to == null -> {
                TextRef.fromString(
                    value = from
                )
            }

            from != null && to != null -> {
                TextRef.fromString(
                    value = from + " $separator " + to
                )
            }

            else -> {
                null
            }
        }
    }
}
