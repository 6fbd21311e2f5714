package navigation

/**
 * Provides in-app navigation to the screens built from the main graph.
 */
interface NavigationProvider
