package app.descriptors

/** A class an analytics event schema names, by its name. */
data class ClassDescriptor(val name: String)

/** A type an analytics event schema names, by its name. */
data class KotlinType(val name: String)
