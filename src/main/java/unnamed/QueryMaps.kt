/*
 * Provides a query map built once, on first access, by signing an empty sorted map.
 */
package unnamed

import java.util.TreeMap

val emptyQueryMap: Map<String, Any> by lazy { RequestSigner.sign(TreeMap()) }
