/*
 * instance must be set before module() runs, or reading it throws.
 */
package auth

interface UserAuthComponent {
    val userAuthRepository: UserAuthRepository

    companion object {
        lateinit var instance: UserAuthComponent

        fun module(): UserAuthComponent = instance
    }
}
