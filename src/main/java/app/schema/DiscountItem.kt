/*
 * Wraps a JSON object as a schema descriptor by parsing it once, at construction, into a delegate.
 * Every query is then forwarded to that delegate, and nothing else from the JSON is kept.
 */
package app.schema

import app.descriptors.ClassDescriptor
import app.descriptors.KotlinType
import json.AnalyticsEventBuilder

/**
 * Schema descriptor read from JSON that delegates everything to the parsed base descriptor.
 */

class DiscountItem(json: AnalyticsEventBuilder) : SchemaBaseClass(), SchemaDescriptor {

    // ----- Delegation -----
    private val delegate: SchemaDescriptor = parseSchemaDescriptor(json)
    /**
     * Each getter returns whatever the delegate returns, so every result comes from the one parse.
     * A failure in parseSchemaDescriptor is thrown from the constructor, not from these getters.
     */
    override fun getDescriptor(): ClassDescriptor = delegate.getDescriptor()
    override fun getSupertypes() = delegate.getSupertypes()
    override fun getType(): KotlinType = delegate.getType()
    override fun getVisibility(): Visibility = delegate.getVisibility()
    override fun getTypeParameters() = delegate.getTypeParameters()
    override fun getFunctions() = delegate.getFunctions()
    override fun getCompanionDescriptor() = delegate.getCompanionDescriptor()
    override fun getConstructors() = delegate.getConstructors()
}
