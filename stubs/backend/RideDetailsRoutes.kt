// Stand-in part (see PassengerBackendStandIn): what the backend says of a ride the passenger may still cancel.
package backend

/** The ride as the API sends it: a ride not yet dropped off or cancelled can be cancelled. */
internal fun Map<String, Any?>.withCancellable() = this + ("is_cancellable" to (this["state"] !in listOf("dropped_off", "cancelled")))
