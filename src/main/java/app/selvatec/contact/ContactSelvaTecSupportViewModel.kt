/*
 * Turns each support message from the injected receiver into a SupportInfo for the screen. The
 * init block collects the receiver's messages in viewModelScope and, for each one, loads the
 * profile's support details and the support email address. It then picks a SupportInfo variant
 * from them and emits it on supportState. Loading for one message is cancelled if a newer message
 * arrives first.
 */
package app.selvatec.contact

import androidx.lifecycle.viewModelScope
import app.actions.GetUserProfileAction
import app.logging.LogLevel
import app.logging.Logger
import app.profile.UserProfile
import app.supportemail.GetSupportEmailAddressUseCase
import java.util.Optional
import javax.inject.Inject
import kotlin.jvm.optionals.getOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import result.Result2

class ContactSelvaTecSupportViewModel @Inject constructor(
  listener: SupportMessageReceiver,
  private val getUserProfileAction: GetUserProfileAction,
  private val getSupportEmailAddressAction: GetSupportEmailAddressUseCase,
) : ContactSelvaTecSupportViewModelBase() {

  /**
   * Created with no replay and no buffer, so emit suspends until current collectors take the
   * value, and a value emitted while nothing collects supportState is dropped, not kept for a
   * later collector.
   */
  private val supportStateChannel = MutableSharedFlow<SupportInfo>()
  override val supportState: Flow<SupportInfo> = supportStateChannel

  init {
    viewModelScope.launch {
      // mapLatest cancels a still-running loadSupportData when the next message arrives, so only
      // the newest message reaches the when below.
      listener
        .messages
        .mapLatest { supportId -> loadSupportData(supportId) }
        .collectLatest { (errorActivityMessage, contactSupportInfo, fallbackSupportEmail) ->
          // SelvaTec support details take precedence over the provider's support address.
          val supportInfo =
            when {
              contactSupportInfo != null -> {
                val supportDetails = contactSupportInfo
                SupportInfo.SelvaTec(
                  errorActivityMessage,
                  supportDetails.email,
                  supportDetails.subject,
                  supportDetails.body
                )
              }
              // A null, empty or whitespace-only address such as "  " skips this branch, so with
              // no support details the result is GenericError.
              !fallbackSupportEmail.isNullOrBlank() -> {
                SupportInfo.ProviderEmail(
                  errorActivityMessage,
                  fallbackSupportEmail
                )
              }
              else -> {
                SupportInfo.GenericError(errorActivityMessage)
              }
            }

          supportStateChannel.emit(supportInfo)
        }
    }
  }

  private suspend fun loadSupportData(
    message: String
  ): Triple<String, UserProfile.SupportDetails?, String?> {
    // Both lookups run one after the other for every message, even when the first one succeeded; a
    // failure in either only turns into null here.
    val contactSupportInfoOrNull = fetchContactSupportInfo().getOrNull()
    val fallbackSupportEmail = fetchSupportEmailAddress().getOrNull()

    return Triple(message, contactSupportInfoOrNull, fallbackSupportEmail)
  }

  private suspend fun fetchContactSupportInfo(): Optional<UserProfile.SupportDetails> =
    when (val result = getUserProfileAction()) {
      is Result2.Success -> {
        // Only a successful profile with null supportDetails is logged; any other profile result
        // yields empty without a log entry.
        result
          .data
          .supportDetails
          .also { supportDetails ->
            if (supportDetails == null) {
              if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "SelvaTec contact support details are null.", null)
              }
            }
          }
          .let { supportDetails -> Optional.ofNullable(supportDetails) }
      }

      else -> Optional.empty()
    }

  private suspend fun fetchSupportEmailAddress(): Optional<String> {
    val result: GetSupportEmailAddressUseCase.Result = getSupportEmailAddressAction()

    return when (result) {
      is GetSupportEmailAddressUseCase.Result.Success -> {
        Optional.of(result.address)
      }

      else -> {
        Optional.empty()
      }
    }
  }
}
