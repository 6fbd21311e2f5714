/*
 * Declares a callback contract for push messaging: a new registration token and an incoming
 * RemoteMessage each reach the handler through a suspend-style method that takes a Continuation
 * and returns an Object.
 */
package app.messaging;

import com.google.firebase.messaging.RemoteMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MessagingHandler {
   /**
    * Implementers override only what they need; the delegate returns Unit.INSTANCE at once,
    * without suspending.
    */
   default Object onToken(String token, Continuation continuation) {
      return DefaultImpls.onTokenDefault(this, token, continuation);
   }

   default Object onMessage(RemoteMessage message, Continuation continuation) {
      return DefaultImpls.onMessageDefault(this, message, continuation);
   }

   // No-op default implementations.
   abstract class DefaultImpls {
      public static Object onMessageDefault(MessagingHandler handler, RemoteMessage message, Continuation continuation) {
         return Unit.INSTANCE;
      }

      public static Object onTokenDefault(MessagingHandler handler, String token, Continuation continuation) {
         return Unit.INSTANCE;
      }
   }
}
