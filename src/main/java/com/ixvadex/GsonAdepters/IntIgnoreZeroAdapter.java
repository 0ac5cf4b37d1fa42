package com.ixvadex.GsonAdepters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Int field adapter: a zero is left out when writing, and a missing (null) value reads as 0.
 */
public class IntIgnoreZeroAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null || value.intValue() == 0) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        // Read as long so that unsigned ARGB colours such as 4278190080 still fit.
        return (int) in.nextLong();
    }
}
