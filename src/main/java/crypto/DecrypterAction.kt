package crypto

/** Decrypts an AES-GCM push/position payload given base64 iv, tag, key and ciphertext. */
interface DecrypterAction {
    fun decrypt(iv: String, tag: String, encryptionKey: String, encrypted: String): String

    operator fun invoke(iv: String, tag: String, encryptionKey: String, encrypted: String): String =
        decrypt(iv, tag, encryptionKey, encrypted)
}
