package crypto

import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesGcmDecryptor(
    private val base64Decoder: (String) -> ByteArray
) : DecrypterAction {

    /**
     * Configured in decrypt with the key and IV of each call before doFinal; calls run one at a
     * time, as messages arriving together are decrypted at once on several threads.
     */
    private val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")

    private fun decodeBase64(s: String): ByteArray {
        return base64Decoder(s)
    }

    private fun toKey(value: String): Key {
        val data = decodeBase64(value)
        // The key is always 16 bytes (AES-128). Longer decoded values are cut, and shorter ones
        // are padded with zero bytes.
        val key = data.copyOf(16)
        return SecretKeySpec(key, "AES")
    }

    @Synchronized
    override fun decrypt(
        iv: String,
        tag: String,
        encryptionKey: String,
        encrypted: String
    ): String {

        // A 128-bit tag length means the decoded tag must be 16 bytes.
        val gcmParameterSpec = GCMParameterSpec(128, decodeBase64(iv))

        cipher.init(Cipher.DECRYPT_MODE, toKey(encryptionKey), gcmParameterSpec)
        val encValue = decodeBase64(encrypted)
        val decValue = decodeBase64(tag)

        // JCE GCM expects ciphertext followed by the tag. doFinal throws AEADBadTagException if it
        // doesn't verify.
        val finalEncValue = encValue + decValue
        val finalValue = cipher.doFinal(finalEncValue)
        val output = String(finalValue, Charsets.UTF_8)
        return output
    }
}
