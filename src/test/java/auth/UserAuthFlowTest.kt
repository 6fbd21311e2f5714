/*
 * Checks that the user-id flowable starts empty when nothing is stored, emits the id once it is
 * set, and turns empty again after clear.
 */
package auth

import java.util.Optional
import org.junit.Test

class UserAuthFlowTest {
    @Test
    fun userIdFlowableCarriesTheSignedOutStateAsAnEmptyOptional() {
        // This persistence loads nothing and drops every save, so only the repository's in-memory
        // state drives the flowable.
        val repository = UserAuthRepositoryImpl(object : UserAuthPersistence {
            override fun loadUserAuth(): UserAuth? = null
            override fun saveUserAuth(userAuth: UserAuth?) = Unit
        })
        val userIds = repository.toUserIdFlowable().test()

        repository.setUserAuth(UserAuth(accessToken = "token", userId = "user-1"))
        repository.clear()

        userIds.assertNoErrors().assertValues(Optional.empty(), Optional.of("user-1"), Optional.empty())
    }
}
