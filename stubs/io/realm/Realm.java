// Stand-in for Realm's io.realm.Realm (Realm's native core does not load on this JVM).
// An in-memory store per configuration name, shared by every instance in the process and lost when
// the process ends. One write transaction runs at a time.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static RealmConfiguration defaultConfiguration;

    /** Stored records: configuration name -> record class -> records. */
    private static final Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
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

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    /**
     * Drops every record of the store the configuration names.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (stores) {
            stores.remove(configuration.name);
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
        checkInTransaction();
        synchronized (stores) {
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
        synchronized (stores) {
            List<E> list = new ArrayList<>();
            for (RealmObject object : records(clazz)) {
                list.add(clazz.cast(object));
            }
            return list;
        }
    }

    void remove(Class<?> clazz, List<? extends RealmObject> objects) {
        checkInTransaction();
        synchronized (stores) {
            List<RealmObject> list = records(clazz);
            for (RealmObject object : objects) {
                // By identity: two records with equal values are still two records.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == object) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private List<RealmObject> records(Class<?> clazz) {
        Map<Class<?>, List<RealmObject>> store = stores.get(configuration.name);
        if (store == null) {
            store = new HashMap<>();
            stores.put(configuration.name, store);
        }
        List<RealmObject> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.put(clazz, list);
        }
        return list;
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
