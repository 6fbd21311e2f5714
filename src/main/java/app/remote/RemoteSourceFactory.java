/*
 * Builds the RemoteDataSource from a RemoteModule and a FirebaseService. get resolves the service
 * from the raw provider on each call, casts it, and passes both to provideRemoteSource, which
 * throws NullPointerException if the module returns null.
 */
package app.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import network.FirebaseService;

public final class RemoteSourceFactory implements Factory<RemoteDataSource> {
    private final RemoteModule module;

    private final dagger.internal.Provider firebaseServiceProvider;

    public RemoteSourceFactory(RemoteModule module,
                               dagger.internal.Provider firebaseServiceProvider) {
        this.module = module;
        this.firebaseServiceProvider = firebaseServiceProvider;
    }

    @Override
    public RemoteDataSource get() {
        // The provider is untyped, so one that yields anything other than a FirebaseService fails
        // here with ClassCastException.
        return provideRemoteSource(module, (FirebaseService) firebaseServiceProvider.get());
    }

    public static RemoteSourceFactory create(RemoteModule module,
                                             dagger.internal.Provider firebaseServiceProvider) {
        return new RemoteSourceFactory(module, firebaseServiceProvider);
    }

    public static RemoteDataSource provideRemoteSource(RemoteModule instance,
                                                       FirebaseService firebaseService) {
        return Preconditions.checkNotNullFromProvides(instance.provideRemoteSource(firebaseService));
    }
}
