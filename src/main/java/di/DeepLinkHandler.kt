package di

import android.content.Intent
import app.destination.Destination

/** Turns an incoming intent into the destination it links to, or null when it is no link of this handler. */
interface DeepLinkHandler {
    suspend fun handle(intent: Intent): Destination?
}
