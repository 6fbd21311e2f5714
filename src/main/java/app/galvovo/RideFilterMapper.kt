/*
 * Provides public helpers that build a fare quote's option set and turn a bootstrap failure into a
 * series failure result. A quote gets the series action when at least one of its rides can be
 * cancelled. Only Api failures keep their message.
 */
package app.galvovo

import api.models.FareQuote
import app.bootstrap2.SessionManager as BootstrapRepository
import app.eldezo.BookingOption

fun FareQuote.buildFilters(): Set<BookingOption> {
    return collectActiveFilters()
}

fun BootstrapRepository.BootstrapResult.Failure.toResultStatus(): EldeZoResult.EldeZoFailure {
    return mapLoadResult()
}

private fun FareQuote.collectActiveFilters(): Set<BookingOption> {
    buildSet {
        // Null or empty rides leave the set empty, so no series action is offered.
        if (rides?.isEmpty() == false && rides.any { ride -> ride.isCancellable }) {
            add(element = BookingOption.SeriesAction.Series(seriesId))
        }
    }.let { filters -> return filters }
}

private fun BootstrapRepository.BootstrapResult.Failure.mapLoadResult(
): EldeZoResult.EldeZoFailure {
    // The Api branch carries failure.message through; the other listed cases give a failure with
    // no message.
    return when (val failure = this) {
        is BootstrapRepository.BootstrapResult.Failure.Api -> {
            EldeZoResult.EldeZoFailure(failure.message)
        }

        is BootstrapRepository.BootstrapResult.Failure.Api.Intercepted -> {
            EldeZoResult.EldeZoFailure(null)
        }

        BootstrapRepository.BootstrapResult.Failure.Connectivity -> {
            EldeZoResult.EldeZoFailure(null)
        }

        BootstrapRepository.BootstrapResult.Failure.Generic -> {
            EldeZoResult.EldeZoFailure(null)
        }
    }
}
