package network

import java.io.IOException

/** A request that got no answer in time; a network error like the socket's own (see `app.serial.isNetworkError`). */
class NetworkTimeoutException(message: String? = null) : IOException(message)
