/*
 * Builds the UserData shown on the user profile by combining three sources: the repository's user
 * profile stream, a single payment-details fetch and a single bootstrap lookup. combine waits
 * until all three have emitted once. After that it rebuilds UserData each time the profile emits
 * again, reusing the last discounts and bootstrap values. Discounts are turned into
 * AppliedDiscount entries through LanroDexFormatter, and the concessionary fare email comes from
 * the bootstrap status text.
 */
package app.ride.status

import userprofile.UserProfileRepository
import response.ApiResult as NetworkStatus

import streams.toObservable

import kotlinx.coroutines.rx3.asFlow

import app.api2.foldResult
import app.api2.logError

import app.logging.logError
import app.logging.logWarn

import app.payment3.LanroDexFormatter

import api.models.ApiPersonalDiscount as DiscountItem

import api.models.PaymentMethodContainer as Bootstrap

import config.BootstrapRepository

import network.GetPaymentService

import result.Result2
import result.getOrNull

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class UserDataLoader(
    private val userProfileRepository: UserProfileRepository,
    private val bootstrapRepository: BootstrapRepository,
    private val getPaymentService: GetPaymentService,
    private val lanroDexFormatter: LanroDexFormatter
) : SessionProvider {

    override operator fun invoke(): Flow<UserData> = combine(
        flow = userProfileRepository.get().toObservable().asFlow(),
        flow2 = flowOf(Unit).map { getPaymentService.getPaymentDetails() },
        flow3 = flowOf(Unit).map { bootstrapRepository.getBootstrapData().getOrNull() },
        transform = { profile, discounts, bootstrap ->
            UserData(
                userProfile = profile!!,
                appliedDiscounts = loadAppliedDiscounts(bootstrap, discounts),
                applyForConcessionaryFareEmail = bootstrap?.getConcessionaryFareEmail(),
                permissionCenterEnabled = bootstrap.isEditable
            )
        }
    )

    private fun loadAppliedDiscounts(
        bootstrap: Bootstrap?,
        discounts: Result2<List<DiscountItem>, NetworkStatus>
    ): List<AppliedDiscount> = when {
        // Every failure kind is logged and gives an empty list, so an error shows no discounts
        // instead of failing the whole UserData.
        bootstrap.isCancellable -> discounts.foldResult(
            success = { it },
            application = {
                logError(throwable = it) { "Can't get personal discounts" }
                emptyList()
            },
            connectivity = {
                logWarn(throwable = it.throwable)
                emptyList()
            },
            internalServer = {
                logError(throwable = it.throwable)
                emptyList()
            }
        ).let {
            lanroDexFormatter.format(it).map { (title, subtitle) ->
                AppliedDiscount(title = title, subtitle = subtitle)
            }
        }

        else -> emptyList()
    }

    private fun Bootstrap.isConcessionaryFareEmailAvailable(): Boolean =
        hasConcessionaryEmail() && !getStatusText().isNullOrBlank()

    /**
     *  If the concessionary fare email is available, return it.
     *  Else return null
     */
    private fun Bootstrap.getConcessionaryFareEmail(): String? = when {
        // The status text counts as the email only when the bootstrap reports a concessionary
        // email and the text is not blank; otherwise the result is null.
        isConcessionaryFareEmailAvailable() -> getStatusText()
        else -> null
    }

}
