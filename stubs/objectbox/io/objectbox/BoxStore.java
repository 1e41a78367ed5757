// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** An in-memory store: one Box per entity class, empty when built. */
public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(Map<Class<?>, EntityInfo<?>> entities) {
        this.entities = entities;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }
}
