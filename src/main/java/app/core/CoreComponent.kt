package app.core

import app.formatting.AddressFormatter
import app.formatting.AddressFormatterModule

/** The app's core parts that screen components take: the address formatter. */
interface CoreComponent {
    val addressFormatter: AddressFormatter

    companion object : CoreComponent {
        override val addressFormatter: AddressFormatter get() = AddressFormatterModule().createSecondaryFormatter()

        fun get(): CoreComponent = this
    }
}
