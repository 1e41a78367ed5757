/*
 * Retrofit converter factory with two paths. For NoBodyEntity it returns an empty NoBodyEntity
 * without reading the body. For every other type it wraps the next registered converter so that
 * bodies with a declared length of zero become null.
 */
package unnamed;

import iot.chinamobile.rearview.model.bean.NoBodyEntity;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NoBodyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (NoBodyEntity.class.equals(type)) {
            return new Converter<ResponseBody, NoBodyEntity>() {
                @Override
                public NoBodyEntity convert(ResponseBody value) throws IOException {
                    try {
                        // Only the length is logged; the content is never parsed, and the body is
                        // closed in finally.
                        Logger.a("TAG", "contentLength = " +value.contentLength());
                        return new NoBodyEntity();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        final Converter<ResponseBody, ?> delegate=retrofit.nextResponseBodyConverter(this, type, annotations);//获取下一个ResponseBodyConverter
        return new Converter<ResponseBody,Object>(){
            @Override
            public Object convert(ResponseBody value) throws IOException {//重写Convert方法，判断响应体数据长度是否为0
                // contentLength is -1 when the length is unknown, so such bodies still reach the
                // delegate; only a declared 0 yields null.
                if(value.contentLength() == 0)
                    return null;
                return delegate.convert(value);
            }
        };
    }
}
