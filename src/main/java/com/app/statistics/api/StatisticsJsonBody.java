/*
 * Serializes the map to JSON once in the constructor, so writeTo and toString always see identical
 * text however often the body is written.
 */
package com.app.statistics.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * JSON request body of a map. toString() gives the JSON text, which is what gets signed.
 */
public class StatisticsJsonBody extends RequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String json;

    public StatisticsJsonBody(Map<String, String> map) {
        this.json = new Gson().toJson(map);
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Encoded explicitly as UTF-8 to match the charset declared in the content type.
        sink.write(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return json;
    }
}
