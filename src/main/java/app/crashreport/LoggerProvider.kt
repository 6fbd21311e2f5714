/*
 * Global holder for one log sink; instance must be assigned before it is first read.
 */
package app.crashreport

import app.logging.Logger

interface LoggerProvider {
    val logger: Logger.LogSink

    companion object {
        lateinit var instance: LoggerProvider
    }
}
