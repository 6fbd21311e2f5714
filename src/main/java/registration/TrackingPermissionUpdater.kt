/*
 * Sends the optional tracking and data-privacy permission updates and folds their outcomes into a
 * single Result2.
 */
package registration

import marketing.SetMarketingForUserAction
import app.network.status.NetworkStatus
import result.Result2
import result.Result2.Failure
import result.Result2.Success

internal class TrackingPermissionUpdater(
    private val updateUserTrackingPermissionAction: SuspendingFlagAction,
    private val setMarketingForUserAction: SetMarketingForUserAction,
) : UpdatePairAction {

    override suspend fun invoke(
        trackingPermission: Boolean?,
        dataPrivacyPermission: Boolean?,
    ): Result2<Unit, NetworkStatus> {
        // A null permission skips its call entirely. Both calls run in order, even when the first
        // one fails.
        val trackingPermissionResult = trackingPermission?.let { value ->
            updateUserTrackingPermissionAction(value)
        }

        val dataPrivacyPermissionResult = dataPrivacyPermission?.let { value ->
            setMarketingForUserAction(value)
        }

        // A data-privacy failure is reported ahead of a tracking failure. If both permissions are
        // null or neither call failed, the result is Success(Unit).
        return when {
            dataPrivacyPermissionResult is Failure -> dataPrivacyPermissionResult
            trackingPermissionResult is Failure -> trackingPermissionResult
            else -> Success(Unit)
        }
    }
}
