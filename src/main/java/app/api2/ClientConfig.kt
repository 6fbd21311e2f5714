/*
 * Holds the base URL and client credentials, and builds request headers from them plus the
 * caller's locale.
 */
package app.api2

import network.RequestHeaders
import java.util.Locale
import java.util.UUID

class ClientConfig(
   val baseUrl: String,
   private val clientIdentifier: String,
   private val clientSecret: String,
   private val clientVersion: String,
) {
   fun buildHeaders(locale: Locale): RequestHeaders {

      val appKey = clientIdentifier
      val appSecret = clientSecret
      val appVersion = clientVersion
      // A new random ID is generated on each call, so two header sets never share a deviceId.
      val deviceId = UUID.randomUUID().toString()

      return RequestHeaders(
         clientType = "1",
         appKey = appKey,
         appVersion = appVersion,
         appSecret = appSecret,
         lang = locale.toLanguageTag(),
         deviceId = deviceId,
      )
   }
}
