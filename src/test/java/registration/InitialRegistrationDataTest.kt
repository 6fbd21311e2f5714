/*
 * Checks the order of the registration steps that InitialRegistrationData derives from the three
 * flags of a StepsOverview. Details come first in every case. With only marketing set, PERMISSIONS
 * follows details. With payments and analytics set, PAYMENTS comes before PERMISSIONS.
 */
package registration

import app.payment.model.PaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which registration steps a new user goes through. */
class InitialRegistrationDataTest {
    private val details = RegistrationDetailsData(
        termsOfServiceUrl = "t", privacyPolicyUrl = "p", imprintUrl = "i", isEmailMandatory = false,
        minimumAge = null, isReceiptsActivated = null, isNewslettersActivated = null, firstName = null,
        lastName = null, email = "", isTermsConfirmed = false, minimumAgeConfirmed = false,
    )

    /**
     * Only the three flags vary; the details, the empty payments data and "p" stay fixed, so steps
     * depends on the overview alone.
     */
    private fun steps(payments: Boolean, analytics: Boolean, marketing: Boolean) = InitialRegistrationData(
        SettingsSection.DETAILS, StepsOverview(payments, analytics, marketing), details,
        PaymentsDataSource.PaymentsData(emptyList(), emptyList<PaymentMethod>(), null), "p",
    ).steps

    @Test
    fun detailsAlwaysComeFirstThenPaymentsThenConsents() {
        assertEquals(listOf(SettingsSection.DETAILS), steps(payments = false, analytics = false, marketing = false))
        assertEquals(listOf(SettingsSection.DETAILS, SettingsSection.PERMISSIONS), steps(payments = false, analytics = false, marketing = true))
        assertEquals(
            listOf(SettingsSection.DETAILS, SettingsSection.PAYMENTS, SettingsSection.PERMISSIONS),
            steps(payments = true, analytics = true, marketing = false),
        )
    }
}
