package app.auth

import android.content.Context
import android.telephony.TelephonyManager
import app.news.labels.App
import java.util.Locale

object AppUtils {

    /** The form getCurrentCountryCode gives for a country code. */
    @JvmStatic
    fun getCountryCodeFor(code: String): String = code.lowercase(Locale.ENGLISH)

    /** The device's network country, else its SIM country, else its locale's country. */
    @JvmStatic
    fun getCurrentCountryCode(): String {
        // A nullable cast: without a telephony service, both ISO lookups are skipped and the
        // locale's country decides.
        val telephony = App.AppContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val code = telephony?.networkCountryIso.takeUnless { it.isNullOrEmpty() }
            ?: telephony?.simCountryIso.takeUnless { it.isNullOrEmpty() }
            ?: Locale.getDefault().country
        // Lowercased with the English locale, so a default locale with different case rules cannot
        // change the letters.
        return code.lowercase(Locale.ENGLISH)
    }
}
