/*
 * Builds the contact-support view model by hand. The Builder collects four collaborators, build()
 * checks that each one was set, and viewModel() combines them into a view model whose support
 * messages come from the provider's receiver.
 */
package app.selvatec.contact

import app.actions.UserActions
import app.data.SupportRepository
import app.support.SupportComponentDependencies

/**
 * Hand-written component for the contact-support view model. Every build() gives a new view model
 * over the message receiver of [ContactSupportProvider] and the services of
 * [SupportComponentDependencies].
 */
class ContactSelvaTecSupportComponent private constructor(
  private val contactSupportProvider: ContactSupportProvider,
  private val userActions: UserActions,
  private val supportDependencies: SupportComponentDependencies,
  private val supportRepository: SupportRepository,
) {

  /**
   * Each call constructs a new view model. It also calls getUserProfileAction and
   * getSupportEmailAddress again, passing them the services held in the dependencies.
   */
  fun viewModel(): ContactSelvaTecSupportViewModelBase =
    ContactSelvaTecSupportViewModel(
      contactSupportProvider.messageReceiver,
      userActions.getUserProfileAction(supportDependencies.userService),
      supportRepository.getSupportEmailAddress(supportDependencies.appSettings),
    )

  class Builder {
    private var contactSupportProvider: ContactSupportProvider? = null
    private var userActions: UserActions? = null
    private var supportDependencies: SupportComponentDependencies? = null
    private var supportRepository: SupportRepository? = null

    fun contactSupportProvider(provider: ContactSupportProvider) = apply { contactSupportProvider = provider }

    // This setter stores the UserActions, and userPrivacyModuleDefaults stores the
    // SupportComponentDependencies. The setters may be called in any order.
    fun supportEmailAddressAction(actions: UserActions) = apply { userActions = actions }

    fun userPrivacyModuleDefaults(dependencies: SupportComponentDependencies) = apply { supportDependencies = dependencies }

    fun supportRepository(repository: SupportRepository) = apply { supportRepository = repository }

    // The checks run in order, so a missing collaborator ends build() with an
    // IllegalStateException carrying that collaborator's message.
    fun build() = ContactSelvaTecSupportComponent(
      checkNotNull(contactSupportProvider) { "ContactSupportProvider must be set" },
      checkNotNull(userActions) { "UserActions must be set" },
      checkNotNull(supportDependencies) { "SupportComponentDependencies must be set" },
      checkNotNull(supportRepository) { "SupportRepository must be set" },
    )
  }

  companion object {
    /**
     * JvmStatic lets Java callers write ContactSelvaTecSupportComponent.builder() without going
     * through Companion.
     */
    @JvmStatic
    fun builder() = Builder()
  }
}
