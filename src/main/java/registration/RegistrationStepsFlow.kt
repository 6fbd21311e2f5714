/*
 * Gathers everything the first registration screen needs by calling four loaders and merging their
 * results into a single InitialRegistrationData tagged with the configured initStep.
 */
package registration

import result.Result2
import app.network.status.NetworkStatus
import result.zip

class RegistrationStepsFlow(
    private val getRegistrationStepsOverviewAction: LoadStepsOverviewAction,
    private val getRegistrationDetailsInitialDataAction: LoadRegistrationDetailsAction,
    private val getPaymentsDataAction: PaymentsDataSource,
    private val getPrivacyPolicyAction: LoadPrivacyPolicyUrlAction,
    private val initStep: SettingsSection
) : LoadInitialRegistrationDataAction {

    override suspend fun invoke(): Result2<InitialRegistrationData, NetworkStatus> {
        // Each loader is awaited in turn, so a later one starts only after the earlier one
        // returns. All four run even when an earlier one fails.
        val detailsDataResult = getRegistrationDetailsInitialDataAction()
        val paymentsDataResult = getPaymentsDataAction.getPaymentsData()
        val stepsOverviewResult = getRegistrationStepsOverviewAction()
        val privacyPolicyResult = getPrivacyPolicyAction()
        // The steps overview and privacy policy are paired first so the final merge takes three
        // results; the transform takes the pair apart again.
        val stepOverviewPrivacyPolicyCombinedResult = stepsOverviewResult.zip(privacyPolicyResult) { a, b -> a to b }
        return Result2.zip(
            detailsDataResult,
            paymentsDataResult,
            stepOverviewPrivacyPolicyCombinedResult
        ) { registrationDetails, paymentsData, stepsOverviewPrivacyPolicy ->
            val (stepsOverview, privacyPolicy) = stepsOverviewPrivacyPolicy
            InitialRegistrationData(
                initStep = initStep,
                stepsOverview = stepsOverview,
                registrationDetails = registrationDetails,
                paymentsData = paymentsData,
                privacyPolicyUrl = privacyPolicy
            )
        }
    }
}
