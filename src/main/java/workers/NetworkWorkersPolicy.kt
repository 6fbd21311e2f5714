package workers

import app.network.status.NetworkStatus

/** The failure a loader reports in place of the details of what went wrong: the unknown error. */
object NetworkWorkersPolicy {
    val FACTORY: NetworkStatus = NetworkStatus.Unknown
}
