package config

/**
 * Provides the app's configuration to the screens built from the main graph.
 */
interface ConfigProvider
