// Stand-in for the device's Android key store (a device feature Robolectric lacks): a JCA provider
// named "AndroidKeyStore" that keeps keys in memory, so the app's encrypted preferences open in tests.
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Store and Generator share the one keys store, so a key generated under an alias is later found
 * by the key store under that alias; keys last only for the process.
 */
object AndroidKeyStoreStandIn {
    /**
     * A PKCS12 store loaded empty from a null stream; entries are kept without passwords.
     */
    private val keys: KeyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }

    /**
     * Adds the provider only when none named AndroidKeyStore is registered, so repeated calls keep
     * the first one; it must run before the app asks for that key store or its AES generator.
     */
    fun install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "in-memory key store for tests") {
                init {
                    // The JCA creates these service classes from their names by reflection, so
                    // each needs a public no-argument constructor.
                    put("KeyStore.AndroidKeyStore", Store::class.java.name)
                    put("KeyGenerator.AES", Generator::class.java.name)
                }
            })
        }
    }

    /**
     * Passes key entries through to keys and ignores passwords; certificates are not kept, so
     * certificate lookups give null.
     */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys.getKey(alias, null)
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = keys.getCreationDate(alias)
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            keys.setKeyEntry(alias, key, null, chain)
        /**
         * Keys given as encoded bytes, and certificate entries, are refused.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) = keys.deleteEntry(alias)
        override fun engineAliases(): Enumeration<String> = keys.aliases()
        override fun engineContainsAlias(alias: String) = keys.containsAlias(alias)
        override fun engineSize() = keys.size()
        override fun engineIsKeyEntry(alias: String) = keys.isKeyEntry(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Nothing is persisted; load does nothing, so load(null) on this store keeps the keys
         * already held.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyGeneratorSpi() {
        /**
         * Set only by the init that takes parameters; generating without it fails checkNotNull.
         */
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Any parameter type other than KeyGenParameterSpec throws ClassCastException.
            spec = params as KeyGenParameterSpec
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec)
            // The actual key comes from the SunJCE AES generator at the spec's size, and is then
            // stored under the spec's alias so the key store can return it.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(spec.keySize) }.generateKey()
            keys.setKeyEntry(spec.keystoreAlias, key, null, null)
            return key
        }
    }
}
