package app.navigation2

import purchases.pointAppAt
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.destination.Onboarding
import app.navigation2.Feature.NavigationOutcome
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payments.FailedPaymentsPrimingGate
import ride.RideLoader

@RunWith(RobolectricTestRunner::class)
class StartupModuleTest {
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun registeredUserWhoHasNotSeenOnboardingStartsThere() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        pointAppAt(backend)
        val token = backend.issueToken(PHONE)
        backend.user(PHONE)["registered"] = true
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(token, PHONE))
        val notReached = object : RideLoader { override suspend fun loadCurrentRide() = error("checked after onboarding") }

        val checks = StartupModule().provideStartupChecks(context, notReached, FailedPaymentsPrimingGate { error("checked after onboarding") })

        assertEquals(NavigationOutcome.Success(Onboarding), checks.checkStartupStatus())
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
