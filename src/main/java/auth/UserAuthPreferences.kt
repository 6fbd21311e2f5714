/*
 * Opens the encrypted preferences file for user auth, with keys encrypted by AES-SIV and values by
 * AES-GCM.
 */
package auth

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * getOrCreate reuses the Keystore master key, so the file stays readable across launches.
 */
fun createUserAuthPreferences(context: Context): SharedPreferences {
    return EncryptedSharedPreferences.create(
        "user_auth_prefs",
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )
}
