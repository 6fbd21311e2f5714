package api.models

/** A product's items as the API gives them; each item's [value] is its text. */
class ProductResponse {
    class Item(val value: String)
}
