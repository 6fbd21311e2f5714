package account.manage

import purchases.StartedAppTest
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.Account
import auth.UserAuthComponent
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class ManageAccountScreenTest : StartedAppTest() {
    private fun shows(text: String) = until { runCatching { compose.onNodeWithText(text).assertExists() }.getOrNull() }

    @Test
    fun accountShowsTheUserAndDeletingItLogsOut() {
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace",
            "email" to mapOf("email_address" to "ada@example.com", "confirmed" to true))
        startAt<ManageAccountFragment>(backend, PHONE, Account, started)
        shows("Ada Lovelace")
        shows(PHONE)
        shows("ada@example.com")

        compose.onNodeWithText("manage_account_delete_account").performClick()
        until { true.takeIf { UserAuthComponent.instance.userAuthRepository.accessToken == null } }
        assertTrue("DELETE /api/passenger/user" in backend.requests)
    }

    @Test
    fun aFailedDeletionShowsItsErrorWithARetryAndKeepsTheUserSignedIn() {
        startAt<ManageAccountFragment>(backend, PHONE, Account, started)
        shows(PHONE)
        backend.close()

        compose.onNodeWithText("manage_account_delete_account").performClick()
        shows("error_connectivity")
        shows("manage_account_retry")
        assertNotNull(UserAuthComponent.instance.userAuthRepository.accessToken)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
