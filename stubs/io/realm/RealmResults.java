// Stand-in for Realm's io.realm.RealmResults (Realm's native core does not load on this JVM).
// The records a query found, as a List.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Removes every found record from the store (the app does it inside a write transaction).
     * @return true when there was something to delete
     */
    public boolean deleteAllFromRealm() {
        if (objects.isEmpty()) {
            return false;
        }
        realm.remove(clazz, objects);
        objects.clear();
        return true;
    }
}
