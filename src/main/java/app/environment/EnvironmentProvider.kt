package app.environment

import config.EnvironmentHolder

/** Gives the backend environment the app talks to. */
interface EnvironmentProvider {
    fun environment(): Environment?

    companion object {
        private val holderBacked = object : EnvironmentProvider {
            override fun environment() = EnvironmentHolder.get().environment
        }

        fun get(): EnvironmentProvider = holderBacked
    }
}
