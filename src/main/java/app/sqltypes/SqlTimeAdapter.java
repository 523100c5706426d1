/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" pattern, which ends
 * in an AM/PM marker. JSON null maps to a null Time and back. FACTORY supplies a new adapter only
 * for the exact raw type java.sql.Time and returns null otherwise. Use of the adapter's single
 * SimpleDateFormat is serialized by locking on the adapter.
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
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Gson type adapter for sql.Time, reading and writing strings in the "hh:mm:ss a" format.
 */
public final class SqlTimeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Time.class) {
                return (TypeAdapter<T>) new SqlTimeAdapter();
            }

            return null;
        }
    };

    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String formatted;
            synchronized (this) {
                formatted = format.format(value);
            }

            out.value(formatted);
        }
    }

    @Override
    public Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String rawValue = in.nextString();

        try {
            synchronized (this) {
                // The pattern has no date fields, so the parsed instant keeps SimpleDateFormat's
                // default date and takes only its time of day from the string.
                java.util.Date date = format.parse(rawValue);
                return new Time(date.getTime());
            }
        } catch (ParseException e) {
            // The raw text and the JSON path are put in the message so the failing field can be
            // found.
            throw new JsonParseException("Failed parsing '" + rawValue + "' as SQL Time; at path " + in.getPath(), e);
        }
    }
}
