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

        /** Component builders call it create(); it is the same provider as [get]. */
        fun create(): EnvironmentProvider = get()
    }
}
