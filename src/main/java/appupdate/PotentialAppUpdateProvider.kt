package appupdate

/** Told when the backend hints that this app version may need an update, for the update prompt. */
interface PotentialAppUpdateProvider {
    fun publish(event: PotentialAppUpdateEvent)
}

sealed interface PotentialAppUpdateEvent {
    /** The backend refused [appVersion] as outdated. */
    data class VersionOutdated(val appVersion: String) : PotentialAppUpdateEvent
}
