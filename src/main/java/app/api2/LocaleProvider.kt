/*
 * Returns the first locale of the system-wide resource configuration.
 */
package app.api2

import android.content.res.Resources
import java.util.Locale

internal class LocaleProvider {
   fun currentLocale(): Locale {
      val locales = Resources.getSystem().configuration.locales
      return locales.get(0)
   }
}
