/*
 * Stateless class with a private constructor and one shared INSTANCE.
 */
package app.ride;

final class SingletonHolderThree {
  public static final SingletonHolderThree INSTANCE = new SingletonHolderThree();

  private SingletonHolderThree() {}
}
