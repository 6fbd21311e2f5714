/*
 * Makes drawer repositories, each a new DrawerRepositoryImpl built with false.
 */
package app.provider;

public final class ServiceFactory {
    public final DrawerRepository create() {
        return new DrawerRepositoryImpl(false);
    }
}
