/*
 * Immutable value holder grouping five client-describing strings, compared by value.
 */
package app.api

data class NetClientHeader(
    val apiVersion: String,
    val clientIdentifier: String,
    val clientVersion: String,
    val clientSecret: String,
    val debugIdentifier: String,
)
