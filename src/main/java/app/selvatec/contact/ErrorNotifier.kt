package app.selvatec.contact

/** Passes an error message on to whoever shows it (the support message channel). */
interface ErrorNotifier {
    fun sendMessage(message: String)

    fun notify(message: String) = sendMessage(message)
}
