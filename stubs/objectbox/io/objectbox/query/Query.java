// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Runs over the box's objects in id order, then sorts them stably by the order properties. */
public class Query<T> {
    private final Box<T> box;
    private final List<Condition<T>> conditions;
    private final List<Property<T>> order;

    Query(Box<T> box, List<Condition<T>> conditions, List<Property<T>> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public List<T> find() {
        ArrayList<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            boolean matches = true;
            for (Condition<T> condition : conditions) {
                matches &= condition.matches(entity);
            }
            if (matches) {
                found.add(entity);
            }
        }
        Collections.sort(found, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                for (Property<T> property : order) {
                    Comparable va = (Comparable) valueOf(a, property), vb = (Comparable) valueOf(b, property);
                    int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : va.compareTo(vb);
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
        return found;
    }

    /** A limit of 0 means no limit. */
    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit == 0 ? all.size() : (int) Math.min(offset + limit, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public T findUnique() {
        List<T> found = find();
        if (found.size() > 1) {
            // More than one match throws IllegalStateException in this stub, whereas ObjectBox's
            // findUnique throws its own NonUniqueResultException.
            throw new IllegalStateException("Query does not have a unique result (" + found.size() + " found)");
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The value of the entity's field named as the property, looked up through the superclasses. */
    static Object valueOf(Object entity, Property<?> property) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property.name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + property.name + " in " + entity.getClass());
    }

    static final class Condition<T> {
        private final Property<T> property;
        private final Object value;
        private final boolean equal;

        Condition(Property<T> property, Object value, boolean equal) {
            this.property = property;
            this.value = value;
            this.equal = equal;
        }

        boolean matches(T entity) {
            Object v = valueOf(entity, property);
            if (value instanceof Long) {
                v = v instanceof Number ? (Object) ((Number) v).longValue()
                        : v instanceof Boolean ? (Object) ((Boolean) v ? 1L : 0L) : null;
            }
            boolean same = value == null ? v == null : value.equals(v);
            return same == equal;
        }
    }
}
