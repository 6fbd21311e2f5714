/*
 * Finds an offered solution by id, and logs an error when a non-null id matches nothing while the
 * offer status is an error.
 */
package app.booking.model

import api.models.BookedSolution
import app.logging.LogLevel
import app.logging.Logger

fun RideData.findSolutionById(solutionId: String?): BookedSolution? =
    offeredSolutions
        .firstOrNull { it.id == solutionId }
        .also { solution ->
            if (solution == null && solutionId != null && offerStatus is OfferStatus.OfferStatusError) {
                // This check skips building the message, which embeds the whole list, when error
                // logging is off.
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this, "Can't find solutionId $solutionId in offeredSolutions $offeredSolutions", null)
                }
            }
        }
