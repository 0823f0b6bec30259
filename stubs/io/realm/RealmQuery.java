// Stand-in for Realm's io.realm.RealmQuery (Realm's native core does not load on this JVM).
// Conditions on the public fields of the stored records, read by reflection when findAll runs.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        conditions.add(object -> ((Number) read(object, fieldName)).longValue() < value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(object -> value.equals(read(object, fieldName)));
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.snapshot(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                found.add(object);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    private Object read(E object, String fieldName) {
        try {
            return clazz.getField(fieldName).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + clazz.getSimpleName() + "'.", e);
        }
    }
}
