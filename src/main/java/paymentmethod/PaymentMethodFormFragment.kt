package paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.payment3.PaymentGraph
import kotlinx.coroutines.launch

/** The payment service provider's form for a card at [card], the address the pay account's answer named. */
fun cardPaymentMethodScreen(card: String): Fragment = PaymentMethodFormFragment().apply { arguments = bundleOf(FORM_URL to card) }

/** The payment service provider's form for a SEPA debit account at [sepa], the address the pay account's answer named. */
fun sepaPaymentMethodScreen(sepa: String): Fragment = PaymentMethodFormFragment().apply { arguments = bundleOf(FORM_URL to sepa) }

private const val FORM_URL = "formUrl"

/** Shows the provider's payment method form, where the user enters the method with the provider itself; leaving it reloads the user's methods. */
class PaymentMethodFormFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(FORM_URL)!!)
        }

    override fun onDestroy() {
        super.onDestroy()
        // The provider keeps the method entered on its form: the user's methods are loaded again for the screens behind it.
        requireActivity().lifecycleScope.launch { PaymentGraph.get().getGetPaymentMethodsAction().getPaymentMethods() }
    }
}
