/*
 * Holds the data needed to start registration and works out which sections the flow includes.
 */
package registration

data class InitialRegistrationData(
    val initStep: SettingsSection,
    val stepsOverview: StepsOverview,
    val registrationDetails: RegistrationDetailsData,
    val paymentsData: PaymentsDataSource.PaymentsData,
    val privacyPolicyUrl: String
) {
    /**
     * DETAILS always comes first. For example, payments off and only marketing on gives DETAILS,
     * PERMISSIONS.
     */
    val steps = buildList {
        add(SettingsSection.DETAILS)
        if (stepsOverview.isPaymentsEnabled) add(SettingsSection.PAYMENTS)
        if (stepsOverview.isAnalyticsEnabled || stepsOverview.isMarketingEnabled) add(SettingsSection.PERMISSIONS)
    }
}
