package eldezo

/** Told about a ride series the passenger has just created. */
interface EldeZoNotifier {
    fun send(eldeZoId: String)
}
