/*
 * Builds the RemoteWriter from a RemoteModule, a RemoteDataSource and a FirebaseDatabase. get
 * pulls the data source first and the database second from their raw providers, casts both, and
 * hands them to provideRemoteWriter, which rejects a null writer with NullPointerException. Each
 * get call repeats both lookups.
 */
package app.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteWriterFactory implements Factory<RemoteWriter> {
    private final RemoteModule module;

    private final dagger.internal.Provider remoteSourceProvider;

    private final dagger.internal.Provider databaseProvider;

    public RemoteWriterFactory(RemoteModule module,
                               dagger.internal.Provider remoteSourceProvider,
                               dagger.internal.Provider databaseProvider) {
        this.module = module;
        this.remoteSourceProvider = remoteSourceProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public RemoteWriter get() {
        // Both providers are untyped, so an object of the wrong type fails with
        // ClassCastException; the data source lookup runs before the database lookup.
        return provideRemoteWriter(module, (RemoteDataSource) remoteSourceProvider.get(), (com.google.firebase.database.FirebaseDatabase) databaseProvider.get());
    }

    public static RemoteWriterFactory create(RemoteModule module,
                                             dagger.internal.Provider remoteSourceProvider,
                                             dagger.internal.Provider databaseProvider) {
        return new RemoteWriterFactory(module, remoteSourceProvider, databaseProvider);
    }

    public static RemoteWriter provideRemoteWriter(RemoteModule instance,
                                                   RemoteDataSource remoteSource, com.google.firebase.database.FirebaseDatabase database) {
        return Preconditions.checkNotNullFromProvides(instance.provideRemoteWriter(remoteSource, database));
    }
}
