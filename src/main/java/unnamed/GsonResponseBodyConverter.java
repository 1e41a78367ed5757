/*
 * Retrofit response converter that streams the body's characters through a Gson JsonReader into
 * the given TypeAdapter and returns the parsed value.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.charStream());

    try {
      return adapter.read(jsonReader);
    } finally {
      // Closing in finally releases the response body whether parsing succeeds or throws.
      value.close();
    }
  }
}
