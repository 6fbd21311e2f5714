/*
 * Checks that the decryptor refuses a payload whose ciphertext was altered. A helper encrypts a
 * known text with AES-GCM under a fixed key and nonce and splits off the tag. The test changes one
 * ciphertext byte, then passes the nonce, tag, key and body, each Base64-encoded, to the
 * decryptor.
 */
package crypto

import org.junit.Test
import java.util.Base64
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesGcmDecryptorTest {
    private val key = ByteArray(16) { it.toByte() }
    private val iv = ByteArray(12) { (it * 7).toByte() }
    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /** Ciphertext and tag of [text] encrypted the way the backend sends push payloads. */
    private fun encrypt(text: String): Pair<ByteArray, ByteArray> {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        val out = cipher.doFinal(text.toByteArray())
        // With a 128-bit tag, doFinal appends a 16-byte tag after the ciphertext, so the last 16
        // bytes are the tag and the rest is the body; for "secret" the output has 22 bytes, body
        // 0..6 and tag 6..22.
        return out.copyOfRange(0, out.size - 16) to out.copyOfRange(out.size - 16, out.size)
    }

    @Test(expected = AEADBadTagException::class)
    fun rejectsTamperedPayload() {
        val (body, tag) = encrypt("secret")
        body[0] = (body[0] + 1).toByte()
        Base64DecoderFactory().createDecryptor().decrypt(b64(iv), b64(tag), b64(key), b64(body))
    }
}
