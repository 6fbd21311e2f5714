package experiments

/**
 * Provides the running experiments to the main graph.
 */
interface ExperimentProvider
