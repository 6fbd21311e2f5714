package discountview

/** Checks the form of a normalized service credit code: four groups of four letters or digits. */
class Orientation private constructor() {
    fun isValid(code: String): Boolean = CODE.matches(code)

    companion object {
        private val CODE = Regex("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}")
        private val instance = Orientation()

        fun instance() = instance
    }
}
