package review

/**
 * Provides the in-app review flow to the main graph.
 */
interface ReviewProvider
