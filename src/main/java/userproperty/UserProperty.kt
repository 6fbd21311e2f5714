package userproperty

/** A user property set through setUserProperty. */
abstract class UserProperty(val name: String, val value: String)

/** What the tracking destinations receive for a user property. */
class UserPropertyPayload(userProperty: UserProperty) {
    val name: String = userProperty.name
    val value: String = userProperty.value
}
