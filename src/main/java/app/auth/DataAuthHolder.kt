/*
 * Reads a user id and an auth code kept encrypted in app preferences, decrypts each with AES in
 * CBC mode under a key that PBKDF2 derives from RawValues.password(), and packs both with the app
 * name and fixed values into one DataAuthRequest. Each secret is stored as three Base64 entries
 * (ciphertext, salt and IV), which are decoded, grouped in a map and read back inside a try block.
 * Callers reach the result only through getAuthRequest().
 */
package app.auth

import android.util.Base64
import app.news.labels.App
import app.news.network.DataAuthRequest
import app.news.core.data.prefs.AppPreferences
import com.valtedor.news.security.RawValues
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import nl.sentongo.ireland.R

object DataAuthHolder {
    /**
     * Built once on first access and cached for the life of the process; preference changes made
     * afterwards are not seen by later callers.
     */
    // Its own JVM getter name, so it does not clash with getAuthRequest() below.
    @get:JvmName("lazyAuthRequest")
    private val authRequest: DataAuthRequest by lazy {
        val appName = App.AppContext.resources.getString(R.string.app_name)

        // Stored user id: encrypted value, salt and iv, each Base64 encoded
        val userIdValue = AppPreferences.preferences.getString("user_id_v", "")!!
        val userIdSalt = AppPreferences.preferences.getString("user_id_s", "")!!
        val userIdIv = AppPreferences.preferences.getString("user_id_i", "")!!
        // Base64.decode runs outside the try, so a malformed stored string throws out of the lazy
        // block, and Kotlin's lazy then runs the whole block again on the next access.
        val userIdEncryptedBytes = Base64.decode(userIdValue, Base64.NO_WRAP)
        val userIdIvBytes = Base64.decode(userIdIv, Base64.NO_WRAP)
        val userIdSaltBytes = Base64.decode(userIdSalt, Base64.NO_WRAP)
        val userIdParts = hashMapOf(
            "salt" to userIdSaltBytes,
            "iv" to userIdIvBytes,
            "encrypted" to userIdEncryptedBytes
        )
        val userIdPassword = RawValues.password().toCharArray()
        // AES/CBC decryption with a PBKDF2-derived key; empty result on any failure
        val userIdBytes: ByteArray? = try {
            val salt = userIdParts["salt"]
            val iv = userIdParts["iv"]
            val encrypted = userIdParts["encrypted"]
            // The iteration count is 1324 and the key length is 256 bits, so PBKDF2 yields 32
            // bytes and the cipher runs AES-256. PBEKeySpec rejects an empty salt inside the try,
            // so when nothing is stored the id ends up empty.
            val spec = PBEKeySpec(userIdPassword, salt, 1324, 256)
            val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
            val keySpec = SecretKeySpec(encoded, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
            cipher.doFinal(encrypted)
        } catch (e: Exception) {
            // Any failure lands here: an empty or non-16-byte IV, a wrong key, which usually shows
            // up as a padding error, or the empty salt above.
            null
        }
        // Plaintext bytes are read as UTF-8, and a failed decryption gives an empty id instead of
        // failing the whole request.
        val userId = if (userIdBytes != null) String(userIdBytes, Charsets.UTF_8) else ""

        // Stored auth code, decrypted the same way
        val authCodeValue = AppPreferences.getUserToken()
        val authCodeSalt = AppPreferences.preferences.getString("user_auth_code_s", "")!!
        val authCodeIv = AppPreferences.preferences.getString("user_auth_code_i", "")!!
        // Here the ciphertext comes from AppPreferences.getUserToken(), while salt and IV still
        // come from preference keys.
        val authCodeEncryptedBytes = Base64.decode(authCodeValue, Base64.NO_WRAP)
        val authCodeIvBytes = Base64.decode(authCodeIv, Base64.NO_WRAP)
        val authCodeSaltBytes = Base64.decode(authCodeSalt, Base64.NO_WRAP)
        val authCodeParts = hashMapOf(
            "salt" to authCodeSaltBytes,
            "iv" to authCodeIvBytes,
            "encrypted" to authCodeEncryptedBytes
        )
        // This is the same password as for the user id, so the two derived keys differ only by
        // their stored salts.
        val authCodePassword = RawValues.password().toCharArray()
        val authCodeBytes: ByteArray? = try {
            val salt = authCodeParts["salt"]
            val iv = authCodeParts["iv"]
            val encrypted = authCodeParts["encrypted"]
            val spec = PBEKeySpec(authCodePassword, salt, 1324, 256)
            val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
            val keySpec = SecretKeySpec(encoded, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
            cipher.doFinal(encrypted)
        } catch (e: Exception) {
            null
        }
        val authCode = if (authCodeBytes != null) String(authCodeBytes, Charsets.UTF_8) else ""

        // Arguments are positional, so their order must match the DataAuthRequest constructor.
        return@lazy DataAuthRequest(
            appName,
            "org.example.news",
            59,
            userId,
            authCode,
            RawValues.key.value
        )
    }

    fun getAuthRequest(): DataAuthRequest {
        return authRequest
    }
}
