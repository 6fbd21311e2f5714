package datetime

/**
 * The app's point in time: the files that name Instant2 read it as java.time.Instant (the in-build
 * ones import `java.time.Instant as Instant2`), so it is that type under the shared name.
 */
typealias Instant2 = java.time.Instant
