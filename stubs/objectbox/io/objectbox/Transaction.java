// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox;

/** Only named by the generated cursors; the in-memory Box passes none. */
public class Transaction {
}
