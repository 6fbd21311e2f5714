package theme

/**
 * Provides the app theme to the main graph.
 */
interface ThemeProvider
