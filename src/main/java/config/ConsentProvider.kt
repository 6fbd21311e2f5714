package config

/**
 * Provides the user's consent choices (tracking, marketing) to the main graph.
 */
interface ConsentProvider
