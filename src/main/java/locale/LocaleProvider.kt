package locale

/**
 * Provides the app's locale to the main graph.
 */
interface LocaleProvider
