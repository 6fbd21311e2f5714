package config

import app.environment.Environment

/** Holds the backend environment the app was started with (null until it is set). */
class EnvironmentHolder {
    @Volatile
    var environment: Environment? = null

    companion object {
        private val instance by lazy { EnvironmentHolder() }
        fun get(): EnvironmentHolder = instance
    }
}
