package app.data

import app.supportemail.GetSupportEmailAddressUseCase
import network.AppSettings

/**
 * Module of the support data lookups, built over the app-settings service a component hands in.
 */
class SupportRepository {

  fun getSupportEmailAddress(appSettings: AppSettings): GetSupportEmailAddressUseCase =
    GetSupportEmailAddressUseCase(appSettings)
}

fun supportRepository(): SupportRepository = SupportRepository()
