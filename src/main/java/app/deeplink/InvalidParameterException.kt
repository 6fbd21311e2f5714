/*
 * Signals a present query parameter whose value could not be parsed.
 */
package app.deeplink

class InvalidParameterException(val name: String, cause: Throwable?) : Exception(cause)
