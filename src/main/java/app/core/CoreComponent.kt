package app.core

import android.content.Context
import app.formatting.AddressFormatter
import app.formatting.AddressFormatterModule

/** The app's core parts that screen components take: the application's context (set by the Application), the address formatter. */
interface CoreComponent {
    val context: Context
    val addressFormatter: AddressFormatter

    companion object : CoreComponent {
        override lateinit var context: Context
        override val addressFormatter: AddressFormatter get() = AddressFormatterModule().createSecondaryFormatter()

        fun get(): CoreComponent = this

        /** The app graph's builder calls it create(); it is the same component as [get]. */
        fun create(): CoreComponent = this
    }
}
