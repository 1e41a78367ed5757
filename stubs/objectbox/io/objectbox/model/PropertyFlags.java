// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox.model;

/** The flag bits the app's own models use. */
public final class PropertyFlags {
    public static final int ID = 1;
    public static final int NOT_NULL = 4;

    private PropertyFlags() {
    }
}
