/*
 * Represents a price outcome as exactly one of three cases: no charge, a charge made of an amount,
 * a price type and a currency, or a free-text message in place of a price. Because the class is
 * sealed, a when over PriceCharge can be exhaustive, and each case defines value equality by hand
 * over its own fields.
 */
package app.booking.model

import api.models.Document

sealed class PriceCharge {
    object NoCharge : PriceCharge() {
        /**
         * Equal to any NoCharge, since it carries no fields to compare.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoCharge) return false

            return true
        }

        override fun hashCode(): Int {
            // A fixed constant, so all NoCharge values hash alike, as equals requires.
            return 1841567428
        }

        override fun toString(): String {
            return "NoCharge"
        }
    }

    /**
     * Equal only when amount, price type and currency all match, so the same amount in another
     * currency is a different charge.
     */
    class Charge(val price: Int, val priceType: Document.PriceType, val currency: String) : PriceCharge() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Charge) return false

            if (price != other.price) return false
            if (priceType != other.priceType) return false
            if (currency != other.currency) return false

            return true
        }

        override fun hashCode(): Int {
            var result = price
            result = 31 * result + priceType.hashCode()
            result = 31 * result + currency.hashCode()
            return result
        }

        override fun toString(): String {
            return "Charge(price=$price, priceType=$priceType, currency=$currency)"
        }
    }
    /**
     * Compared and hashed on the message text alone.
     */
    class CustomMessage(val message: String) : PriceCharge() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CustomMessage) return false

            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }

        override fun toString(): String {
            return "CustomMessage(message=$message)"
        }
    }
}
