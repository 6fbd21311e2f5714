/*
 * Stateless class whose only instance is the public INSTANCE field.
 */
package app.ride;

final class SingletonHolderTwo {
  public static final SingletonHolderTwo INSTANCE = new SingletonHolderTwo();

  private SingletonHolderTwo() {}
}
