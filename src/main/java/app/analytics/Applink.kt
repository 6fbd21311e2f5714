/*
 * Event name is "Applink" followed by the provider name; a null provider appends the text "null".
 */
package app.analytics

data class Applink(val providerName:String?):AnalyticsEvent2(name="Applink${providerName}")
