/*
 * Signs a parameter map: entries in ascending key order are joined as k=v with &, followed by the
 * current millisecond time and a fixed string. SignUtil signs that text, and the result holds the
 * entries plus timestamp and sign.
 */
package unnamed

import java.util.TreeMap

object RequestSigner {
    fun sign(map: TreeMap<String, Any>): Map<String, Any> {
        val result = mutableMapOf<String, Any>()

        val timestamp = System.currentTimeMillis()

        val dataBuffer = StringBuffer()

        if (!map.isEmpty()) {
            for ((k,v) in map) {
                dataBuffer.append("$k=${v}&")
            }

            // Drops the trailing &. For example, {a=1, b=2} at time 1000 gives "a=1&b=21000"
            // before the fixed string, with no separator before the time.
            dataBuffer.delete(dataBuffer.length - 1, dataBuffer.length)
        }

        dataBuffer.append(timestamp)
        dataBuffer.append("SIGN_SALT_PLACEHOLDER")

        result.putAll(map)
        result[KEY_TIMESTAMP] = timestamp
        result[KEY_SIGN] = SignUtil.sign(dataBuffer.toString())
        return result
    }

    const val KEY_TIMESTAMP = "timestamp"
    const val KEY_SIGN = "sign"
}
