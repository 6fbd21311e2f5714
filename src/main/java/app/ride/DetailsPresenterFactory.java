/*
 * Dagger factory with no dependencies. create returns one shared factory held in a nested class,
 * while get and newInstance build a new TicketPurchaseCompletionPlugin on each call.
 */
package app.ride;

import dagger.internal.Factory;

public final class DetailsPresenterFactory implements Factory {
  @Override
  public TicketPurchaseCompletionPlugin get() {
    return newInstance();
  }

  public static DetailsPresenterFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static TicketPurchaseCompletionPlugin newInstance() {
    return new TicketPurchaseCompletionPlugin();
  }

  private abstract static class SingletonHolder {
    static final DetailsPresenterFactory INSTANCE = new DetailsPresenterFactory();
  }
}
