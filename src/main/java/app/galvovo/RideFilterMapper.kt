package app.galvovo

import api.models.FareQuote
import app.bootstrap2.SessionManager as BootstrapRepository
import app.eldezo.SeriesFilter

fun FareQuote.buildFilters(): Set<SeriesFilter> {
    return collectActiveFilters()
}

fun BootstrapRepository.BootstrapResult.Failure.toResultStatus(): CreditsBalanceMapper.ResultStatus {
    return mapLoadResult()
}

private fun FareQuote.collectActiveFilters(): Set<SeriesFilter> {
    buildSet {
        // The Fare filter needs at least one cancellable ride. Null or empty rides give an empty
        // set.
        if (rides?.isEmpty() == false && rides.any { ride -> ride.isCancellable }) {
            add(element = SeriesFilter.Fare(id))
        }
    }.let { filters -> return filters }
}

private fun BootstrapRepository.BootstrapResult.Failure.mapLoadResult(
): CreditsBalanceMapper.ResultStatus {
    // Branches are tested in order. If Unmapped is a subtype of ApiFailure, the first branch takes
    // it.
    return when (val failure = this) {
        is BootstrapRepository.BootstrapResult.Failure.Api -> {
            CreditsBalanceMapper.ResultStatus(failure.message)
        }

        is BootstrapRepository.BootstrapResult.Failure.Api.Intercepted -> {
            CreditsBalanceMapper.ResultStatus(null)
        }

        // Only ApiFailure passes a message on; connectivity and generic failures give null.
        BootstrapRepository.BootstrapResult.Failure.Connectivity -> {
            CreditsBalanceMapper.ResultStatus(null)
        }

        BootstrapRepository.BootstrapResult.Failure.Generic -> {
            CreditsBalanceMapper.ResultStatus(null)
        }
    }
}
