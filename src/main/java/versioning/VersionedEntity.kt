package versioning

/** An API entity whose [version] changes with every change to the entity with this [id]. */
interface VersionedEntity {
    val id: String
    val version: Int
}
