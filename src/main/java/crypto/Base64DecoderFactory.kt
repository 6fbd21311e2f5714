/*
 * Supplies AES-GCM decryptors wired to the Kotlin standard Base64 decoder.
 */
package crypto

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

class Base64DecoderFactory {

    /**
     * Each call returns a new AesGcmDecryptor with its own cipher.
     */
    fun createDecryptor(): DecrypterAction {
        return AesGcmDecryptor(::decodeBase64)
    }

    @OptIn(ExperimentalEncodingApi::class)
    private fun decodeBase64(base64: String): ByteArray {
        // Default uses the standard alphabet; malformed input throws IllegalArgumentException.
        return Base64.Default.decode(base64)
    }
}
