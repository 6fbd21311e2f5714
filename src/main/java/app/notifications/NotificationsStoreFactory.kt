package app.notifications

import app.incidents.IncidentProvider
import app.incidents.StatusPageIncidents
import app.statuspage.StatusPageApi
import com.dormeria.lib.api.v1.models.InstantAdapter
import com.squareup.moshi.Moshi
import eldezo.EldeZoNotifier
import incident.IncidentModel
import io.reactivex.rxjava3.core.Maybe
import notification.DismissedNotificationsRepository
import notification.NotificationProvider
import preferences.SharedPreferencesProvider
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/** Setting of the common preferences: the status page whose unresolved incidents are shown. */
const val STATUS_PAGE_URL = "status_page_url"

/** Setting of the common preferences: the status page component whose incidents concern the app. */
const val STATUS_PAGE_COMPONENT = "status_page_component"

/**
 * Builds the notifications store: incidents of the status page the settings name (none while
 * they are unset), the notifications [notificationProvider] sends, and dismissals kept in the
 * common preferences. Calls to the store as [EldeZoNotifier] go to [eldeZoNotifier].
 * SharedPreferencesProvider.instance must be set.
 */
fun createNotificationsStore(
    notificationProvider: NotificationProvider,
    eldeZoNotifier: EldeZoNotifier,
): NotificationsStore {
    val preferences = SharedPreferencesProvider.instance.getSharedPreferences()
    val statusPageUrl = preferences.getString(STATUS_PAGE_URL, null)
    val componentId = preferences.getString(STATUS_PAGE_COMPONENT, null)
    val incidentProvider = if (statusPageUrl != null && componentId != null) {
        val moshi = Moshi.Builder().add(json.Fallback.FACTORY).add(InstantAdapter()).build()
        val statusPage = Retrofit.Builder()
            .baseUrl(statusPageUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(StatusPageApi::class.java)
        StatusPageIncidents(componentId, statusPage)
    } else {
        object : IncidentProvider {
            override fun fetch(): Maybe<List<IncidentModel>> = Maybe.empty()
        }
    }
    return GlobalNotificationsStore(
        incidentProvider,
        notificationProvider,
        DismissedNotificationsRepository(preferences),
        eldeZoNotifier,
    )
}
