package actions

import app.network.status.NetworkStatus
import kotlinx.coroutines.flow.Flow
import result.Result2

/** Loads the user's privacy data (consents and newsletter) for the privacy settings. */
interface PrivacyDataAction {
    operator fun invoke(): Flow<Result2<PrivacyData, NetworkStatus>>

    data class PrivacyData(
        val title: String?,
        val version: Int,
        val message: String?,
        val consent: Boolean?,
        val newsletter: Boolean?,
        val consentShown: Boolean,
        val marketing: Boolean?,
        val marketingShown: Boolean,
    )
}
