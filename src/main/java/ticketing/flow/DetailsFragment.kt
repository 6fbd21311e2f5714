package ticketing.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.resources2.R.string as ResourceIds
import app.ui.icons.R.drawable as IconIds
import app.support.SupportComponentDependencies
import app.bootstrap2.SessionProvider
import databinding.SupportBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import product.SelectedProduct
import result.Result2
import result.getOrNull
import support.screen.SupportDetails

/**
 * A screen of a toolbar and a list of actions made from the details the client info gives
 * (support e-mail, phone, SMS number, website) and the provider's own links, in their order; the picked product's own
 * support e-mail and phone, where it has them, win over the client's.
 */
abstract class DetailsFragment : Fragment() {
    protected lateinit var binding: ViewBinding

    abstract fun createToolbar(): Toolbar

    abstract fun createActions(data: SupportDetails): List<ActionItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SupportBinding.inflate(inflater).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar's up arrow goes back as the system back does.
        createToolbar().apply {
            setNavigationIcon(IconIds.navigationIcon)
            setNavigationContentDescription(ResourceIds.navigationIconDescription)
            setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val info = (SupportComponentDependencies.get().appSettings.fetchClientInfo() as? Result2.Success)?.data?.body
            val product = SelectedProduct.current().first().getOrNull()
            val details = SupportDetails(
                email = product?.supportEmail?.takeIf { it.isNotBlank() } ?: info?.supportEmail,
                phone = product?.supportPhoneNumber?.takeIf { it.isNotBlank() } ?: info?.supportPhoneNumber,
                sms = info?.smsSupportNumber,
                links = listOfNotNull(info?.supportWebsiteUrl?.let { SupportDetails.Link(it, it) }) +
                    ProductDetailsLoader(SessionProvider.instance.getSessionManager(), SelectedProduct.current).load().customUrls
                        .map { SupportDetails.Link(it.title, it.url) },
            )
            val list = (binding as SupportBinding).details.actions
            createActions(details).forEach { action ->
                list.addView(TextView(requireContext()).apply {
                    text = action.name.resolve(context)
                    setCompoundDrawablesWithIntrinsicBounds(action.iconId, 0, 0, 0)
                    setPadding(48, 48, 48, 48)
                    setOnClickListener { action.onTap() }
                })
            }
        }
    }
}
