package account.manage

import app.network.status.NetworkStatus
import app.profile.UserProfile
import app.ride.status.SuspendableAction
import result.Result2

/** The state with the name, customer id, phone number and e-mail of [profile]. */
internal fun ManageAccountState.withEmail(profile: UserProfile): ManageAccountState = copy(
    fullName = listOfNotNull(profile.firstName, profile.lastName).joinToString(" "),
    customerId = profile.customerId,
    phoneNumber = profile.phoneNumber.orEmpty(),
    email = profile.email?.let { Email(it, profile.emailConfirmed) },
)

/** The concessionary fare line: shown when a discount applies or the user can apply for one by e-mail. */
internal fun ManageAccountState.withConcessionaryFare(): ManageAccountViewState.ConcessionaryFare? =
    if (appliedDiscounts.isEmpty() && applyForConcessionaryFareEmail == null) null
    else ManageAccountViewState.ConcessionaryFare(appliedDiscounts, applyForConcessionaryFareEmail)

/** Runs the action (its Java form returns the result untyped). */
@Suppress("UNCHECKED_CAST")
internal suspend operator fun SuspendableAction.invoke(): Result2<Unit, NetworkStatus> =
    runSuspending() as Result2<Unit, NetworkStatus>
