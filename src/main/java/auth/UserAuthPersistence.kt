package auth

/** Where the signed-in user's token and id are kept between runs. */
interface UserAuthPersistence {
    fun loadUserAuth(): UserAuth?
    fun saveUserAuth(userAuth: UserAuth?)
}
