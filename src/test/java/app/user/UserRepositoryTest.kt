package app.user

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.support.SupportComponentDependencies
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import com.dormeria.passenger.PassengerApplication
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.Result2

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aChangeOnAStaleVersionIsSavedOnTheServersVersion() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(PHONE), PHONE))
        backend.user(PHONE)["version"] = 3

        val saved = runBlocking {
            UserRepository(SupportComponentDependencies.get().apiService).updateUser(ApiUpdateUserRequest("Ada", "Lovelace", null, 1))
        }

        assertEquals("Ada", (saved as Result2.Success).data.firstName)
        assertEquals(4, backend.user(PHONE)["version"])
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
