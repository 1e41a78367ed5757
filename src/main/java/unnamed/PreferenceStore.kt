/*
 * Stores strings in one private SharedPreferences file named RearviewMirror, which is opened
 * lazily from the context given to setAppContext. setAppContext must run before the first read or
 * write, or the lateinit access throws. Keys and values are passed through SignUtil.encodeBase64
 * on the way in and values through decodeBase64 on the way out, so every type is stored as text
 * and parsed by its getter.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

object PreferenceStore {
    private val sharedPreferencesLazy: Lazy<SharedPreferences> = lazy {
        appContext.getSharedPreferences(
            "RearviewMirror",
            Context.MODE_PRIVATE
        )
    }

    private lateinit var appContext: Context

    private lateinit var editor: SharedPreferences.Editor
    private val keys: MutableList<String> = mutableListOf()


    private val sharedPreferences: SharedPreferences by sharedPreferencesLazy

    fun setAppContext(context: Context) {
        appContext = context
    }

    /**
     * The value is stored via toString and written synchronously by commit before this returns.
     */
    fun putValue(key: String, obj: Any) {
        editor = sharedPreferences.edit()
        editor.putString(SignUtil.encodeBase64(key), SignUtil.encodeBase64(obj.toString()))
        keys.add(key)
        editor.commit()
    }
    private fun decodeValue(value: String): String {
        // A null decode result becomes an empty string.
        return SignUtil.decodeBase64(value) ?: ""
    }

    fun getString2(key: String): String {
        val value = sharedPreferences.getString(SignUtil.encodeBase64(key),SignUtil.encodeBase64(""))
        return decodeValue(value ?: "")
    }

    fun getBoolean(key: String): Boolean {
        val value = sharedPreferences.getString(SignUtil.encodeBase64(key),SignUtil.encodeBase64("false"))
        return decodeValue(value ?: "").toBoolean()
    }

    fun getInt(key: String): Int {
        // When the key is missing, the stored default "0" decodes to 0; decoded text that is not
        // an integer makes toInt throw NumberFormatException.
        val value = sharedPreferences.getString(SignUtil.encodeBase64(key),SignUtil.encodeBase64("0"))
        return decodeValue(value ?: "").toInt()
    }

    /**
     * The three session keys are overwritten with empty strings, not removed.
     */
    fun clear(){
        editor = sharedPreferences.edit()
        putValue("token", "")
        putValue("mobile", "")
        putValue("userUUID", "")
        editor.commit()
    }
}
