// Stand-in for Realm's io.realm.RealmQuery (Realm's native core does not load on this JVM).
// Conditions on the fields of the stored records, read by reflection when findAll runs.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> lessThan(String fieldName, final long value) {
        fields.add(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object field) {
                return ((Number) field).longValue() < value;
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        fields.add(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object field) {
                return value == null ? field == null : value.equals(field);
            }
        });
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.snapshot(clazz)) {
            boolean all = true;
            for (int i = 0; i < conditions.size() && all; i++) {
                all = conditions.get(i).matches(read(object, fields.get(i)));
            }
            if (all) {
                found.add(object);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    private Object read(E object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }
}
