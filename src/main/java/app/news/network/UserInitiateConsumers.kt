package app.news.network

import android.util.Base64
import app.news.core.data.prefs.AppPreferences
import com.valtedor.news.security.RawValues
import io.reactivex.functions.Consumer
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Stores the issued user id and auth code encrypted the way DataAuthHolder decrypts them (a
 * PBKDF2WithHmacSHA1 key, 1324 iterations, 256 bits, with AES/CBC/PKCS7Padding; random salt and iv;
 * value, salt and iv Base64 NO_WRAP under <name>_v, <name>_s and <name>_i), then reports success.
 */
class UserInitiateSuccessConsumer(val listener: UserInitiateListener) : Consumer<UserInitiateResponse> {

    override fun accept(response: UserInitiateResponse) {
        try {
            // Nothing is written unless both values encrypt, because a failure throws before
            // apply().
            val editor = AppPreferences.preferences.edit()
            store(editor, "user_id", response.userId)
            store(editor, "user_auth_code", response.authCode)
            editor.apply()
        } catch (e: GeneralSecurityException) {
            listener.onFetchError()
            return
        }
        // This is called outside the try, so an exception from the listener is not reported as a
        // fetch error.
        listener.onUserSuccess()
    }

    private fun store(editor: android.content.SharedPreferences.Editor, name: String, value: String) {
        val random = SecureRandom()
        // Each value gets its own random salt and iv, so user_id and user_auth_code each keep
        // their own _s and _i.
        val salt = ByteArray(32).also { random.nextBytes(it) }
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val spec = PBEKeySpec(RawValues.password().toCharArray(), salt, 1324, 256)
        val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(encoded, "AES"), IvParameterSpec(iv))
        // For example, a 36-byte value becomes 48 bytes, because the padding always adds 1 to 16
        // bytes up to a whole 16-byte block.
        val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        editor.putString(name + "_v", Base64.encodeToString(encrypted, Base64.NO_WRAP))
        editor.putString(name + "_s", Base64.encodeToString(salt, Base64.NO_WRAP))
        editor.putString(name + "_i", Base64.encodeToString(iv, Base64.NO_WRAP))
    }
}

/**
 * Acts only on connection failures (IOException); server answers are left to the error consumer.
 */
class UserInitiateConnectionErrorConsumer(val listener: UserInitiateListener) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable is IOException) {
            listener.onConnectionError()
        }
    }
}

/**
 * Acts only on errors other than connection failures, such as an HTTP error status.
 */
class UserInitiateErrorConsumer(val listener: UserInitiateListener) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable !is IOException) {
            listener.onFetchError()
        }
    }
}
