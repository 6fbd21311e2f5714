package dispatching

import events.DispatchingActivityModel

interface DispatchingComponent {

    fun getDispatchingActivityModel(): DispatchingActivityModel

    companion object {
        /**
         * Must be assigned (by the Application) before the first read, or it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: DispatchingComponent

        fun get(): DispatchingComponent = instance
    }
}
