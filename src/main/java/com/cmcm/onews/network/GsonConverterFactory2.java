/*
 * Retrofit converter factory that turns request and response bodies into JSON and back with one
 * Gson instance. For each declared type it looks up a Gson TypeAdapter and wraps it either in a
 * request converter, which writes the value as a UTF-8 JSON body, or in a response converter,
 * which parses the body leniently and then closes it. ApiClient installs the default instance,
 * which is built over a plain Gson.
 */
package com.cmcm.onews.network;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory2 extends Converter.Factory {

    public static GsonConverterFactory2 createDefault() {
        return create(new Gson());
    }

    public GsonConverterFactory2(Gson gson) {
        this.gson = gson;
    }

    /** Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8. */
    public static GsonConverterFactory2 create(Gson gson) {
        // A null Gson fails here at creation instead of at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory2(gson);
    }

    private final Gson gson;

    @Override
    public @Nullable Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every type is accepted, and because a non-null converter is returned, Retrofit does not
        // ask any later factory.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestConverter(gson, adapter);
    }

    @Override
    public @Nullable Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson throws if it cannot build an adapter for the type, so an unsupported type fails
        // when the service method is set up.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter(gson, adapter);
    }

    final class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        @Override
        public T convert(ResponseBody value) throws IOException {
            return readBody(value);
        }

        GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        public T readBody(ResponseBody body) throws IOException {
            JsonReader jsonReader = gson.newJsonReader(body.charStream());
            // Lenient mode accepts input that strict parsing rejects, such as unquoted names or a
            // bare top-level value.
            jsonReader.setLenient(true);
            // The body is closed whether parsing succeeds or throws, which releases the underlying
            // response stream.
            try {
                return adapter.read(jsonReader);
            } finally {
                body.close();
            }
        }
    }

    final class GsonRequestConverter<T> implements Converter<T,RequestBody> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        final Charset charset = Charset.forName("UTF-8");

        @Override
        public RequestBody convert(T value) throws IOException {
            return writeBody(value);
        }

        GsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        public RequestBody writeBody(T body) throws IOException {
            Buffer buffer = new Buffer();
            // The writer encodes the JSON characters into the in-memory buffer as UTF-8.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, body);
            // Closing the writer flushes buffered characters into the Buffer; reading it before
            // this would miss output.
            jsonWriter.close();
            // readByteString drains the buffer into an immutable byte string that backs the
            // request body.
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
