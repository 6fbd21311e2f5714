/*
 * Models the onboarding screen as either not yet loaded or ready with an ordered list of step
 * contents. The ready state holds the current section and an overview. It finds the previous and
 * next step by where the first entry matching the current section sits in that list. It derives
 * the visible steps from the list and the current section each time they are read, so they always
 * follow the latest copy of the state.
 */
package app.registration

import app.payment.model.PaymentMethod
import app.payment.ui.SelectableItem
import registration.SettingsSection
import registration.StepsOverview

sealed interface OnboardingState {

    data object Init : OnboardingState

    /**
     * If no entry matches currentStep, indexOfFirst gives -1, so previousOf returns null and
     * nextOf returns the first step; if two entries share a section, only the first one counts.
     */
    data class Ready(
        val steps: List<ReadyContent>,
        val currentStep: SettingsSection,
        val stepsOverview: StepsOverview,
    ) : OnboardingState {
        // Recomputed on every access from the current steps and step
        val visibleSteps: List<ReadyContent>
            get() = ContentStateMapper.map(steps, currentStep)

        /** The step before the current one, or null on the first. */
        fun previousOf(): ReadyContent? = steps.getOrNull(steps.indexOfFirst { it.step == currentStep } - 1)

        /** The step after the current one, or null on the last. */
        fun nextOf(): ReadyContent? = steps.getOrNull(steps.indexOfFirst { it.step == currentStep } + 1)

        /**
         * Each variant fixes step to one constant section, so navigation order comes only from the
         * order of the steps list.
         */
        sealed interface ReadyContent {
            val step: SettingsSection

            // The sign-up flags default to false, so a new Details starts with no pending request
            // and no email error.
            data class Details(
                val termsOfServiceUrl: String,
                val privacyPolicyUrl: String,
                val imprintUrl: String,
                val isReceiptsActivated: Boolean?,
                val isNewslettersActivated: Boolean?,
                val isEmailMandatory: Boolean,
                val minimumAge: Int?,
                val firstName: String,
                val lastName: String,
                val email: String,
                val isTermsConfirmed: Boolean,
                val minimumAgeConfirmed: Boolean,
                val invalidEmailOnSignUp: Boolean = false,
                val signingUp: Boolean = false,
            ) : ReadyContent {
                override val step: SettingsSection = SettingsSection.DETAILS
            }

            data class Payments(
                val addedPaymentMethods: List<PaymentMethod>,
                val allPaymentMethods: List<PaymentMethod.PaymentMethodType>,
                val selectedItem: SelectableItem?
            ) : ReadyContent {
                override val step: SettingsSection = SettingsSection.PAYMENTS
            }


            // Unlike the other fields here, privacyPolicyUrl has no default and must be passed
            // even when it is null.
            data class Permissions(
                val isMarketingGranted: Boolean = false,
                val isAnalyticsGranted: Boolean = false,
                val isUpdatingPermissions: Boolean = false,
                val privacyPolicyUrl: String?
            ) : ReadyContent {
                override val step: SettingsSection = SettingsSection.PERMISSIONS
            }
        }

    }
}
