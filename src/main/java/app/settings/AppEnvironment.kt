/*
 * Declares the app locale and three environment credential sets, production, demo and staging,
 * each a data class holding the same three strings: a secret, an identifier and a realtime
 * database URL.
 */
package app.settings

import java.util.Locale

/**
 * Application environment configuration
 */
interface AppEnvironment {
    val locale: Locale
    val production: Production
    val demo: Demo
    val staging: Staging

    data class Staging(
        val stellwerkSecret: String,
        val stellwerkIdentifier: String,
        val firebaseRealtimeDatabaseUrl: String
    )

    data class Production(
        val stellwerkSecret: String,
        val stellwerkIdentifier: String,
        val firebaseRealtimeDatabaseUrl: String
    )

    data class Demo(
        val stellwerkSecret: String,
        val stellwerkIdentifier: String,
        val firebaseRealtimeDatabaseUrl: String
    )
}
