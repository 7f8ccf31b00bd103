/*
 * Builds a new Gson on each call with a Date adapter, so every caller gets the same seconds-based
 * date format without sharing an instance.
 */
package com.dortefen.weizhang.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

class GsonFactory {
	static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		// dates are read and written as unix seconds
		builder.registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
			@Override
			public Date read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				// Seconds become milliseconds: 90 in the JSON yields Date(90000), and a JSON null
				// yields a null Date.
				long timestamp = in.nextLong();
				return new Date(timestamp * 1000);
			}

            @Override
            public void write(JsonWriter out, Date value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // Integer division drops the milliseconds, so 1999 ms is written as 1 and reads
                // back as 1000 ms.
                out.value(value.getTime() / 1000);
            }
		});
		return builder.create();
	}
}
