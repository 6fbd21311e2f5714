package registration

import app.network.status.NetworkStatus
import result.Result2

/** Loads what the details step starts from: legal URLs, the provider's settings and the user's profile. */
fun interface LoadRegistrationDetailsAction {
    suspend operator fun invoke(): Result2<RegistrationDetailsData, NetworkStatus>
}

/** Loads which steps registration has. */
fun interface LoadStepsOverviewAction {
    suspend operator fun invoke(): Result2<StepsOverview, NetworkStatus>
}

/** Loads the privacy policy's URL. */
fun interface LoadPrivacyPolicyUrlAction {
    suspend operator fun invoke(): Result2<String, NetworkStatus>
}

/** Loads everything the registration screen starts from. */
fun interface LoadInitialRegistrationDataAction {
    suspend operator fun invoke(): Result2<InitialRegistrationData, NetworkStatus>
}

/** An action of registration that may need the network, giving its [T]. */
fun interface SuspendingAction<T> {
    suspend operator fun invoke(): T
}

/** Sends the analytics and marketing consents; a null one is not sent. */
fun interface UpdatePairAction {
    suspend operator fun invoke(trackingPermission: Boolean?, dataPrivacyPermission: Boolean?): Result2<Unit, NetworkStatus>
}

/** Sends one consent flag of the user. */
fun interface SuspendingFlagAction {
    suspend operator fun invoke(flag: Boolean): Result2<Unit, NetworkStatus>
}
