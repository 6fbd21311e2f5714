package app.remote;

import Gh.e_2;
import Gh.h_2;

/**
 * Has no providers of its own. Every get asks the module for the database again, and create is
 * equivalent to calling the constructor.
 */
public final class DatabaseFactory implements e_2 {
    private final RemoteModule module;

    public DatabaseFactory(RemoteModule module) {
        this.module = module;
    }

    @Override
    public com.google.firebase.database.c_2 get() {
        return provideDatabase(module);
    }

    public static DatabaseFactory create(RemoteModule module) {
        return new DatabaseFactory(module);
    }

    public static com.google.firebase.database.c_2 provideDatabase(RemoteModule instance) {
        return h_2.e(instance.provideDatabase());
    }
}
