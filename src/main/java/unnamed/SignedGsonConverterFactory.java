/*
 * Retrofit converter factory built on one Gson instance. Responses are parsed by
 * GsonResponseBodyConverter, and request bodies go through SignedRequestBodyConverter with the key
 * held in the static appKey. Because appKey is static, all factories share it, and each
 * requestBodyConverter call reads whatever value the latest create(String) stored.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class SignedGsonConverterFactory extends Converter.Factory {
  private final Gson gson;
  /**
   * Read when a request converter is made, not when the factory is made. A later create(String)
   * therefore changes the key for converters built afterwards, even by older factories.
   */
  private static String appKey = "";

  /**
   * Stores the key used for signing requests and creates an instance using a default
   * {@link Gson} instance for conversion.
   */
  public static SignedGsonConverterFactory create(String key) {
    appKey = key;
    // create(Gson) leaves appKey unchanged, so such a factory signs with whatever key was set
    // earlier.
    return create(new Gson());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static SignedGsonConverterFactory create(Gson gson) {
    return new SignedGsonConverterFactory(gson);
  }

  private SignedGsonConverterFactory(Gson gson) {
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    // TypeToken.get keeps generic parameters, so List<Foo> gets a list adapter rather than a raw
    // one.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

    return new SignedRequestBodyConverter<>(appKey, gson, adapter);
  }
}
