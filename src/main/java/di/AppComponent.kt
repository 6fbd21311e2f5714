package di

import android.content.Context

/**
 * The application-wide component: the screens' components take it as their app dependency.
 */
interface AppComponent {

    /** The application's context. */
    val context: Context

    companion object {
        /**
         * Must be assigned before the first read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppComponent

        fun get(): AppComponent = instance
    }
}
