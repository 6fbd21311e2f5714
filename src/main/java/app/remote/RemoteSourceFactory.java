package app.remote;

import Gh.e_2;
import Gh.h_2;
import network.FirebaseService;

/**
 * Asks the provider for the Firebase service on every get, then asks the module again, so nothing
 * is cached in this factory.
 */
public final class RemoteSourceFactory implements e_2 {
    private final RemoteModule module;

    private final Gh.i_2 firebaseServiceProvider;

    public RemoteSourceFactory(RemoteModule module,
                               Gh.i_2 firebaseServiceProvider) {
        this.module = module;
        this.firebaseServiceProvider = firebaseServiceProvider;
    }

    @Override
    public RemoteDataSource get() {
        // The cast throws ClassCastException if the provider yields anything other than a
        // FirebaseService.
        return provideRemoteSource(module, (FirebaseService) firebaseServiceProvider.get());
    }

    public static RemoteSourceFactory create(RemoteModule module,
                                             Gh.i_2 firebaseServiceProvider) {
        return new RemoteSourceFactory(module, firebaseServiceProvider);
    }

    public static RemoteDataSource provideRemoteSource(RemoteModule instance,
                                                       FirebaseService firebaseService) {
        return h_2.e(instance.provideRemoteSource(firebaseService));
    }
}
