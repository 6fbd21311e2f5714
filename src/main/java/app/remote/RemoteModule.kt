package app.remote

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import network.FirebaseService
import result.Result2

/** The Firebase side of the app: the database, the users' secrets and the watchers of its paths. */
class RemoteModule {
    fun provideDatabase(): FirebaseDatabase = FirebaseDatabase.getInstance()

    /** [RemoteDataSource.saveItem] fetches the secret of a user id from the backend and keeps it; [RemoteDataSource.loadItem] reads it back. */
    fun provideRemoteSource(firebaseService: FirebaseService): RemoteDataSource = object : RemoteDataSource {
        private val secrets = mutableMapOf<String, String>()

        override suspend fun saveItem(body: String): Any? = secrets[body]
            ?: (firebaseService.fetchSecret() as? Result2.Success)?.data?.body?.also { secrets[body] = it }

        override suspend fun loadItem(id: String): Any? = secrets[id]
    }

    /** [RemoteWriter.update] watches the path `value` and hands each snapshot through `callback` to the returned flow. */
    fun provideRemoteWriter(remoteSource: RemoteDataSource, database: FirebaseDatabase): RemoteWriter = object : RemoteWriter {
        override suspend fun update(id: String, value: String, callback: Function1<*, *>): Any? = callbackFlow {
            @Suppress("UNCHECKED_CAST")
            val read = callback as (DataSnapshot) -> Any?
            val reference = database.getReference(value)
            val listener = reference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    trySend(read(snapshot))
                }

                override fun onCancelled(error: DatabaseError) {
                    close(error.toException())
                }
            })
            awaitClose { reference.removeEventListener(listener) }
        }
    }
}
