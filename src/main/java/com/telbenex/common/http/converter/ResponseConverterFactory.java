/*
 * A Gson converter that handles only BaseResponse2 replies. responseBodyConverter claims any type
 * whose raw class is BaseResponse2, whatever its type argument. The converter it returns parses
 * the body with the full generic type, so data gets its declared class.
 */
package com.telbenex.common.http.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbenex.common.http.model.BaseResponse2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses BaseResponse2 replies with Gson; a body that is not JSON fails the call as an IOException.
 */
public class ResponseConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // For BaseResponse2<User>, raw is BaseResponse2 while type still carries User, which Gson
        // needs to build data.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw != BaseResponse2.class) {
            // Returning null lets Retrofit try the next registered converter factory.
            return null;
        }
        return new Converter<ResponseBody, BaseResponse2<?>>() {
            @Override
            public BaseResponse2<?> convert(ResponseBody value) throws IOException {
                try {
                    return gson.fromJson(value.charStream(), type);
                } catch (JsonParseException e) {
                    // As an IOException, a malformed body fails the call like a network error, so
                    // CallWrapper may retry it.
                    throw new IOException("reply is not a BaseResponse2", e);
                } finally {
                    // The body is closed on every path, whether parsing succeeded or not, which
                    // frees the connection.
                    value.close();
                }
            }
        };
    }
}
