package eldezo.firebase

/**
 * Manages the user's ride series data, kept current through Firebase change detection.
 */
interface EldeZoRepository
