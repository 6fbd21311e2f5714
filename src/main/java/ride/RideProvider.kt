/*
 * Gives access to a RideLoader. The companion's lateinit instance must be assigned before it is
 * first read, or reading it throws.
 */
package ride

interface RideProvider {
    fun getCurrentRide(): RideLoader

    companion object {
        lateinit var instance: RideProvider
    }
}
