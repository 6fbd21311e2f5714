package app.environment

import app.settings.AppConfig

/** The backend environment the app talks to: its settings, its name and the host of its app links. */
interface Environment : AppConfig {
    val name: String
    val appLinkHost: String
}
