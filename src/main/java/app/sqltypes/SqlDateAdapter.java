/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern, and maps JSON null
 * to a null Date and back. FACTORY gives Gson a new adapter only when the requested raw type is
 * exactly java.sql.Date. For any other type it returns null, so Gson moves on to its other
 * factories. Each adapter owns one SimpleDateFormat, and both write and read lock the adapter
 * instance around it.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Gson type adapter for sql.Date, reading and writing strings in the "MMM d, yyyy" format.
 */
public final class SqlDateAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Date.class) {
                return (TypeAdapter<T>) new SqlDateAdapter();
            }

            return null;
        }
    };

    /**
     * Built with only a pattern, so it uses the default locale and time zone for month
     * abbreviations and the resulting millisecond value.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String formatted;
            // SimpleDateFormat keeps mutable state while formatting and parsing, so calls that
            // share one instance must not overlap.
            synchronized (this) {
                formatted = format.format(value);
            }

            out.value(formatted);
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String rawValue = in.nextString();

        try {
            java.util.Date date;
            synchronized (this) {
                date = format.parse(rawValue);
            }

            return new Date(date.getTime());
        } catch (ParseException e) {
            throw new JsonParseException("Failed parsing '" + rawValue + "' as SQL Date; at path " + in.getPath(), e);
        }
    }
}
