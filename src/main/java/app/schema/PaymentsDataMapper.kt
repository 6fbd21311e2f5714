/*
 * Builds a schema descriptor from a JSON object in three steps that run in declaration order at
 * construction: the base descriptor is parsed and kept, then 'name' is read as a string, then
 * 'properties' is read as an object. SchemaDescriptor queries go to the delegate, while getName
 * and getProperties return the two extra fields. Any failure, such as a missing name, is thrown
 * from the constructor.
 */
package app.schema

import app.descriptors.ClassDescriptor
import app.descriptors.KotlinType
import json.AnalyticsEventBuilder
import json.JsonDecodingException
import json.JsonElement
import json.JsonNull
import json.JsonPrimitive

/**
 * Schema descriptor read from JSON: delegates to the parsed base descriptor and adds a required
 * name and optional properties.
 */

class PaymentsDataMapper(json: AnalyticsEventBuilder) : SchemaBaseClass(), SchemaDescriptor {

    // ----- Delegation -----
    private val delegate: SchemaDescriptor = parseSchemaDescriptor(json)
    /**
     * These forwarded queries read only the delegate, so name and properties play no part in them.
     */
    override fun getDescriptor(): ClassDescriptor = delegate.getDescriptor()
    override fun getSupertypes() = delegate.getSupertypes()
    override fun getType(): KotlinType = delegate.getType()
    override fun getVisibility(): Visibility = delegate.getVisibility()
    override fun getTypeParameters() = delegate.getTypeParameters()
    override fun getFunctions() = delegate.getFunctions()
    override fun getCompanionDescriptor() = delegate.getCompanionDescriptor()
    override fun getConstructors() = delegate.getConstructors()

    // ----- Custom Properties -----
    private val name: String = run {
        // A missing key throws before any type handling, so JSON without 'name' fails construction
        // with a JsonDecodingException.
        val element = json["name"]
            ?: throw JsonDecodingException("Missing required field: 'name'")
        // The subject is the fixed class String::class, so the String branch below is the one
        // taken for every input.
        when (String::class) {
            // When stringOrNull yields null, a NullPointerException is thrown instead of a
            // JsonDecodingException, so callers that catch only decoding errors will not catch it.
            String::class -> element.stringOrNull
                ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            CharSequence::class -> element.stringOrNull
                ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            Boolean::class -> element.getBoolean(false) as String
            Long::class -> element.getLong(0L) as String
            ULong::class -> element.getLong(0L).toULong() as String
            Double::class -> element.getDouble(0.0) as String
            Float::class -> element.getFloat(0.0F) as String
            Int::class -> element.getInt(0) as String
            UInt::class -> element.getInt(0).toUInt() as String
            JsonPrimitive::class -> element.primitive as String
            AnalyticsEventBuilder::class -> element.objectOrNull as String
            JsonElement::class -> element.toJsonElement() as String
            else -> throw JsonDecodingException("Invalid type '${String::class.java.simpleName}' for field 'name'")
        }
    }
    /**
     * Unlike name, this field is optional: a missing key gives null, which the elvis at the end
     * replaces with JsonNull.instance().
     */
    private val properties: AnalyticsEventBuilder = run {
        val element = json["properties"]
        when(element) {
            null -> null
            else -> when (AnalyticsEventBuilder::class) {
                String::class -> element.stringOrNull as AnalyticsEventBuilder?
                CharSequence::class -> element.stringOrNull as AnalyticsEventBuilder?
                Boolean::class -> element.getBoolean(false) as AnalyticsEventBuilder
                Long::class -> element.getLong(0L) as AnalyticsEventBuilder
                ULong::class -> element.getLong(0L).toULong() as AnalyticsEventBuilder
                Double::class -> element.getDouble(0.0) as AnalyticsEventBuilder
                Float::class -> element.getFloat(0.0F) as AnalyticsEventBuilder
                Int::class -> element.getInt(0) as AnalyticsEventBuilder
                Int::class -> element.getInt(0) as AnalyticsEventBuilder
                UInt::class -> element.getInt(0).toUInt() as AnalyticsEventBuilder
                JsonPrimitive::class -> element.primitive as AnalyticsEventBuilder?
                AnalyticsEventBuilder::class -> element.objectOrNull
                JsonElement::class -> element.toJsonElement() as AnalyticsEventBuilder?
                else -> throw JsonDecodingException("Invalid type '${AnalyticsEventBuilder::class.java.simpleName}' for field 'properties'")
            }
        }
    } ?: JsonNull.instance()

    /**
     * Returns the string fixed at construction; the JSON is not read again.
     */
    fun getName(): String = name
    fun getProperties(): AnalyticsEventBuilder = properties
}
