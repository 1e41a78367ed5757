// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
