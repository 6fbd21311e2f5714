package app.schema

import app.descriptors.ClassDescriptor
import app.descriptors.KotlinType
import json.AnalyticsEventBuilder
import json.JsonDecodingException

enum class Visibility { PUBLIC, INTERNAL, PROTECTED, PRIVATE }

/** What an analytics event schema says of its event's class. */
interface SchemaDescriptor {
    fun getDescriptor(): ClassDescriptor
    fun getSupertypes(): List<KotlinType>
    fun getType(): KotlinType
    fun getVisibility(): Visibility
    fun getTypeParameters(): List<String>
    fun getFunctions(): List<String>
    fun getCompanionDescriptor(): ClassDescriptor?
    fun getConstructors(): List<String>
}

/** The base of the schemas read from JSON. */
abstract class SchemaBaseClass

/**
 * Reads a schema's class from its JSON: `type` (required), `visibility` (public when absent), the lists of names
 * `supertypes`, `type_parameters`, `functions`, `constructors`, and `companion`.
 */
fun parseSchemaDescriptor(json: AnalyticsEventBuilder): SchemaDescriptor {
    val type = json["type"]?.stringOrNull ?: throw JsonDecodingException("Missing required field: 'type'")
    val visibility = json["visibility"]?.stringOrNull?.let { Visibility.valueOf(it.uppercase()) } ?: Visibility.PUBLIC
    fun names(key: String) = (json[key]?.value as? List<*>).orEmpty().map { it.toString() }
    val companion = json["companion"]?.stringOrNull?.let(::ClassDescriptor)
    return object : SchemaDescriptor {
        override fun getDescriptor() = ClassDescriptor(type)
        override fun getSupertypes() = names("supertypes").map(::KotlinType)
        override fun getType() = KotlinType(type)
        override fun getVisibility() = visibility
        override fun getTypeParameters() = names("type_parameters")
        override fun getFunctions() = names("functions")
        override fun getCompanionDescriptor() = companion
        override fun getConstructors() = names("constructors")
    }
}
