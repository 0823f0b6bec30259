// Stand-in for Realm's io.realm.Realm (Realm's native core does not load on this JVM).
// One in-memory store (the app opens only the default configuration), shared by every instance in
// the process and lost when the process ends; deleteRealm empties it. One write transaction runs
// at a time.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static RealmConfiguration defaultConfiguration;

    /** Stored records: record class -> records. */
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();

    private Realm() {
    }

    /** Nothing to load: the store lives in memory. */
    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Drops every stored record.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (store) {
            store.clear();
        }
        return true;
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (store) {
            records(object.getClass()).add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Nothing to release: the records stay in the store. */
    public void close() {
    }

    /** A copy of the stored records of one class. */
    <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (store) {
            List<E> list = new ArrayList<>();
            for (RealmObject object : records(clazz)) {
                list.add(clazz.cast(object));
            }
            return list;
        }
    }

    /** Removes the given records; the records have no equals of their own, so this goes by identity. */
    void remove(Class<?> clazz, List<? extends RealmObject> objects) {
        synchronized (store) {
            records(clazz).removeAll(objects);
        }
    }

    private static List<RealmObject> records(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
