/*
 * Holds a process-wide RideGraph; the instance must be assigned before it is read.
 */
package app.ride3

interface RideGraph {
    fun rideProvider(): BottomSheetContent

    companion object Instance {
        lateinit var instance: RideGraph
    }
}
