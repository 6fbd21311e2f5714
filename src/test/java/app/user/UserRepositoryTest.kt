package app.user

import purchases.pointAppAt
import purchases.signIn
import app.support.SupportComponentDependencies
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import result.Result2

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest : StartedAppTest() {
    @Test
    fun aChangeOnAStaleVersionIsSavedOnTheServersVersion() {
        pointAppAt(backend)
        signIn(backend, PHONE)
        // The request below carries version 1, so the server's copy is newer than the one being
        // changed.
        backend.user(PHONE)["version"] = 3

        val saved = runBlocking {
            UserRepository(SupportComponentDependencies.get().apiService).updateUser(ApiUpdateUserRequest("Ada", "Lovelace", null, 1))
        }

        assertEquals("Ada", (saved as Result2.Success).data.firstName)
        // Version 3 becomes 4, so the save was applied on the server's version rather than the
        // stale one.
        assertEquals(4, backend.user(PHONE)["version"])
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
