// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox.model;

/** The type numbers the app's own models use. */
public final class PropertyType {
    public static final int Int = 5;
    public static final int Long = 6;
    public static final int String = 9;

    private PropertyType() {
    }
}
