/*
 * Classifies a throwable as a connectivity failure by its exception type, and parses an RFC 1123
 * date string.
 */
package app.serial

import kotlinx.datetime.LocalDateTime
import network.NetworkTimeoutException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.ClosedChannelException
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Checks only this throwable, not its cause chain, so a socket failure wrapped in another
 * exception returns false.
 */
fun Throwable.isNetworkError(): Boolean =
    this is SocketException ||
        this is SocketTimeoutException ||
        this is NetworkTimeoutException ||
        this is UnknownHostException ||
        this is ClosedChannelException ||
        this is ConnectException

fun parseRfc1123(dateTimeString: String): LocalDateTime =
    ZonedDateTime.parse(dateTimeString, DateTimeFormatter.RFC_1123_DATE_TIME).run {
        // Copies the parsed wall-clock fields and drops the zone, so the result stays in whatever
        // zone the string named.
        LocalDateTime(year, monthValue, dayOfMonth, hour, minute, second, nano)
    }
