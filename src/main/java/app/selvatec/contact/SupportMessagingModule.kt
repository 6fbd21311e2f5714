/*
 * Binds one singleton SupportMessageChannel as both SupportMessageReceiver and ErrorNotifier, so
 * messages sent through the notifier reach the receiver's flow.
 */
package app.selvatec.contact

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SupportMessagingModule {

  @Singleton
  @Provides
  fun createMessageChannel(): SupportMessageChannel = SupportMessageChannel()

  @Provides
  fun asMessageReceiver(impl: SupportMessageChannel): SupportMessageReceiver = impl

  @Provides
  fun asMessageSender(impl: SupportMessageChannel): ErrorNotifier = impl
}
