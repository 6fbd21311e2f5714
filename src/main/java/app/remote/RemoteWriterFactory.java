package app.remote;

import Gh.e_2;
import Gh.h_2;

/**
 * Builds the writer from two providers that are both resolved on every get. Nothing is cached
 * here, so any sharing depends on what the providers return.
 */
public final class RemoteWriterFactory implements e_2 {
    private final RemoteModule module;

    private final Gh.i_2 remoteSourceProvider;

    private final Gh.i_2 databaseProvider;

    public RemoteWriterFactory(RemoteModule module,
                               Gh.i_2 remoteSourceProvider,
                               Gh.i_2 databaseProvider) {
        this.module = module;
        this.remoteSourceProvider = remoteSourceProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public RemoteWriter get() {
        // The remote source is resolved before the database. A provider that yields the wrong type
        // causes a ClassCastException here, before the module is called.
        return provideRemoteWriter(module, (RemoteDataSource) remoteSourceProvider.get(), (com.google.firebase.database.c_2) databaseProvider.get());
    }

    public static RemoteWriterFactory create(RemoteModule module,
                                             Gh.i_2 remoteSourceProvider,
                                             Gh.i_2 databaseProvider) {
        return new RemoteWriterFactory(module, remoteSourceProvider, databaseProvider);
    }

    public static RemoteWriter provideRemoteWriter(RemoteModule instance,
                                                   RemoteDataSource remoteSource, com.google.firebase.database.c_2 database) {
        return h_2.e(instance.provideRemoteWriter(remoteSource, database));
    }
}
