/*
 * Turns a Retrofit request argument into a UTF-8 JSON body. A BaseRequest is wrapped: its Gson
 * JSON is Base64-encoded and paired with a millisecond timestamp and a signature. The wrapped
 * result is written as a PostBaseRequest through PostBaseRequestAdapter. Any other value is
 * written unsigned with its own adapter.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import iot.chinamobile.rearview.model.bean.BaseRequest;
import iot.chinamobile.rearview.model.bean.PostBaseRequest;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

class SignedRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");
  private static final Charset utf8Charset = Charset.forName("UTF-8");
  /**
   * Appended to the signed text; set from the factory's appKey when the converter is built.
   */
  private String signKey = "";

  private final Gson gson;
  private final TypeAdapter<T> adapter;
  private final TypeAdapter<PostBaseRequest> requestAdapter;
  private final Gson postGson;

  SignedRequestBodyConverter(String key, Gson gson, TypeAdapter<T> adapter) {
    this.signKey = key;
    this.gson = gson;
    this.adapter = adapter;
    requestAdapter = new PostBaseRequestAdapter();
    // In serializeRequest, postGson only supplies the JsonWriter settings; requestAdapter itself
    // is called directly.
    postGson = new GsonBuilder().registerTypeAdapter(PostBaseRequest.class, requestAdapter).create();
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer;
    /*当传参数类型是BaseRequest需要加密处理*/
    if (value instanceof BaseRequest) {
      String jsonString = gson.toJson(value);
      // The timestamp is taken once, so the value sent and the value signed match.
      String timeStamp = currentTimestamp();

      // the signature covers the encoded request data and the timestamp, keyed with signKey
      PostBaseRequest postBaseRequest = new PostBaseRequest(
              SignUtil.encodeBase64(jsonString),
              timeStamp,
              sign(SignUtil.encodeBase64(jsonString)+timeStamp));

        Logger.a("RearSIGN*******", "Post   " + value.getClass().toString() + "   " + value.toString());

      buffer = serializeRequest(postBaseRequest);

        Logger.a("RearSIGN*******", "postBaseRequest = " + postBaseRequest.toString());
    } else {

        Logger.a("RearSIGN*******", "GET   " + value.toString());

      buffer = new Buffer();
      Writer writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
      JsonWriter jsonWriter = gson.newJsonWriter(writer);
      adapter.write(jsonWriter, value);
      // Closing flushes the OutputStreamWriter into the buffer; without it, readByteString could
      // see partial or missing JSON.
      jsonWriter.close();
    }

    // readByteString drains the buffer into an immutable byte string that becomes the body.
    return RequestBody.create(jsonMediaType, buffer.readByteString());
  }

  private Buffer serializeRequest(PostBaseRequest value) throws IOException {
    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);

    JsonWriter jsonWriter = postGson.newJsonWriter(writer);

    requestAdapter.write(jsonWriter, value);
    jsonWriter.close();

    return buffer;
  }

  private String currentTimestamp()
  {
    // Milliseconds since the epoch, as decimal digits.
    return String.valueOf(System.currentTimeMillis());
  }

  private String sign(String input)
  {
    // If SignUtil.sign throws NoSuchAlgorithmException, the error is logged and an empty signature
    // is returned, so the request is still built.
    try {
      return SignUtil.sign(input +signKey);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      Logger.a("RearViewMirror", "加密异常  " + e.toString());
    }
    return "";
  }
}
