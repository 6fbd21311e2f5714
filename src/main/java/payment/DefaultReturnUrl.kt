package payment

import android.content.Context

data class DefaultReturnUrl(
    private val packageName: String
) {
    val value: String
        get() = "stripesdk://payment_return_url/" + packageName

    companion object {
        fun create(context: Context): DefaultReturnUrl {
            return DefaultReturnUrl(context.packageName)
        }
    }
}
