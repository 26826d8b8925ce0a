/*
 * Plugs Gson into Retrofit in both directions. For each declared type, the factory fetches a Gson
 * TypeAdapter and wraps it in a converter: one turns reply bodies into that type, the other writes
 * request values as UTF-8 JSON bodies. Both converters share the one Gson made by create(), and
 * each keeps only its adapter, so nothing carries over between calls.
 */
package com.sytenix.clink2.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts request bodies to JSON and JSON replies to the declared result type with Gson.
 * RequestBody parameters and ResponseBody results are passed through by Retrofit itself.
 */
public class ResponseConvertFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    public static ResponseConvertFactory create() {
        return new ResponseConvertFactory(new Gson());
    }

    private ResponseConvertFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter comes back for every type asked for, never null, so Retrofit does not go on
        // to a later factory for these types.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(adapter);
    }

    private static class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        /**
         * An empty body converts to null.
         */
        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                // string() reads the whole body into memory, and the finally block closes the body
                // even when parsing throws.
                String json = value.string();
                // A body of only whitespace yields null instead of a Gson error, so callers must
                // allow a null result.
                if (json.trim().isEmpty()) {
                    return null;
                }
                return adapter.fromJson(json);
            } finally {
                value.close();
            }
        }
    }

    private class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) {
            // The whole JSON string is built in memory before the body is created with MEDIA_TYPE.
            return RequestBody.create(MEDIA_TYPE, adapter.toJson(value));
        }
    }
}
