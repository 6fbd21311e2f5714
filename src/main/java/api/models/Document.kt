package api.models

/**
 * A ride's fare document (a receipt, or an estimate before the ride is settled). Its nested kinds
 * say whether the document and its price are final or estimated.
 */
class Document {
    enum class Type { RECEIPT, ESTIMATE }

    enum class PriceType { EXACT, ESTIMATE }
}
