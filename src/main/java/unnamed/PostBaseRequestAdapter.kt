/*
 * A Gson TypeAdapter that reads and writes PostBaseRequest as a JSON object with the string fields
 * data, timestamp and sign, using extension functions on a nullable JsonReader and JsonWriter.
 */
package unnamed

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import iot.chinamobile.rearview.model.bean.PostBaseRequest
import java.io.IOException

class PostBaseRequestAdapter : TypeAdapter<PostBaseRequest?>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader?): PostBaseRequest {
        return reader.readPostBaseRequest()
    }

    override fun write(writer: JsonWriter?, value: PostBaseRequest?) {
        writer.writePostBaseRequest(value)
    }

    fun JsonReader?.readPostBaseRequest(): PostBaseRequest {
        // Fields absent from the JSON stay empty strings, unknown names are skipped, and a null
        // reader yields a request with all three fields empty.
        var data = ""
        var timestamp = ""
        var sign = ""
        this?.let {
            it.beginObject()
            while (it.hasNext()) {
                when (it.nextName() ?: continue) {
                    "data" -> data = it.nextString()
                    "timestamp" -> timestamp = it.nextString()
                    "sign" -> sign = it.nextString()
                    else -> it.skipValue()
                }
            }
            it.endObject()
        }
        return PostBaseRequest(data, timestamp, sign)
    }

    fun JsonWriter?.writePostBaseRequest(value: PostBaseRequest?) {
        this?.let {
            it.beginObject()
            // The three names are always written in the order data, timestamp, sign; a null writer
            // writes nothing.
            it.name("data").value(value?.data)
            it.name("timestamp").value(value?.timestamp)
            it.name("sign").value(value?.sign)
            it.endObject()
        }
    }
}
