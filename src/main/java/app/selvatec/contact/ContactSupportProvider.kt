package app.selvatec.contact

interface ContactSupportProvider {

  val messageReceiver: SupportMessageReceiver

  companion object {

    /**
     * Read by ContactSelvaTecSupportViewModelFactory; reading it before assignment throws, so set it
     * first.
     */
    lateinit var instance: ContactSupportProvider
  }
}
