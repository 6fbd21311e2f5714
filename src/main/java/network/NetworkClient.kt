package network

/** The network client the screen component (app.inject) hands its presenter; no file calls it. */
interface NetworkClient

/** What the screen component takes from the network module. */
interface NetworkDependencies {
    val networkClient: NetworkClient
}
