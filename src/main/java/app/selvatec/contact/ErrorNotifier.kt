package app.selvatec.contact

/**
 * The write side of the support channel: an error message the user should be offered support for.
 */
interface ErrorNotifier {

  fun sendMessage(message: String)
}
