package account

/**
 * Provides the signed-in account's authentication to the main graph.
 */
interface AuthProvider
