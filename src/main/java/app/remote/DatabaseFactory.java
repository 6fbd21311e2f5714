/*
 * Supplies the FirebaseDatabase from a RemoteModule through Dagger's Factory interface. Both get
 * and the static provideDatabase ask the module anew on each call and throw NullPointerException
 * if it returns null; nothing is cached here.
 */
package app.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<com.google.firebase.database.FirebaseDatabase> {
    private final RemoteModule module;

    public DatabaseFactory(RemoteModule module) {
        this.module = module;
    }

    @Override
    public com.google.firebase.database.FirebaseDatabase get() {
        return provideDatabase(module);
    }

    public static DatabaseFactory create(RemoteModule module) {
        return new DatabaseFactory(module);
    }

    public static com.google.firebase.database.FirebaseDatabase provideDatabase(RemoteModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideDatabase());
    }
}
