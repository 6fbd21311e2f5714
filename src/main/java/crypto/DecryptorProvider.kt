/*
 * Holds a single process-wide instance; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package crypto

interface DecryptorProvider {

    companion object {
        lateinit var decryptor: DecryptorProvider
    }
}
