/*
 * Stateless class reachable only through its single shared INSTANCE field.
 */
package app.ride;

final class SingletonHolderOne {
  public static final SingletonHolderOne INSTANCE = new SingletonHolderOne();

  private SingletonHolderOne() {}
}
