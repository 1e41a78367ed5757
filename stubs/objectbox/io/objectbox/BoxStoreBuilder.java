// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** The model bytes, the context and the name only matter to a store on disk; this one keeps its objects in memory. */
public class BoxStoreBuilder {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();

    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStoreBuilder name(String name) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(new HashMap<>(entities));
    }
}
