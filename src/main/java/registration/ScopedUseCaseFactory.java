/*
 * Dagger factory that builds a new SignUpRepository on each get, from the UserService its single
 * provider supplies.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.UserService;

public final class ScopedUseCaseFactory implements Factory<SignUpRepository> {
    private final Provider provider;

    public ScopedUseCaseFactory(Provider provider) {
        this.provider = provider;
    }

    public static ScopedUseCaseFactory create(Provider provider) {
        return new ScopedUseCaseFactory(provider);
    }

    public static SignUpRepository provideUseCase(UserService userService) {
        return new SignUpRepository(userService);
    }

    @Override
    public SignUpRepository get() {
        // The provider's untyped value is cast to UserService; any other type throws
        // ClassCastException.
        return provideUseCase((UserService) provider.get());
    }
}
