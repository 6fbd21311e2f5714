/*
 * Dagger factory without dependencies whose shared instance comes from a nested holder class. Each
 * get returns a new TicketPurchaseStatePlugin.
 */
package app.ride;

import dagger.internal.Factory;

public final class ItemFactory implements Factory {
  @Override
  public TicketPurchaseStatePlugin get() {
    return newInstance();
  }

  public static ItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static TicketPurchaseStatePlugin newInstance() {
    return new TicketPurchaseStatePlugin();
  }

  private abstract static class SingletonHolder {
    static final ItemFactory INSTANCE = new ItemFactory();
  }
}
