/*
 * Serializes java.sql.Timestamp by delegating to whatever adapter the same Gson instance resolves
 * for java.util.Date. Timestamps therefore share that adapter's JSON format and null handling.
 * FACTORY looks that adapter up once, when Gson first asks for a Timestamp adapter, and passes it
 * to the constructor.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * Gson type adapter for sql.Timestamp.
 * <p>
 * Delegates reading and writing to the Gson adapter registered for java.util.Date.
 */
public final class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                TypeAdapter<java.util.Date> dateAdapter = (TypeAdapter<java.util.Date>) gson.getAdapter(TypeToken.get(java.util.Date.class));
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
            }

            return null;
        }
    };

    public final TypeAdapter<java.util.Date> dateAdapter;

    public SqlTimestampAdapter(TypeAdapter<java.util.Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public void write(JsonWriter out, Timestamp value) throws IOException {
        // Timestamp extends java.util.Date, so the value is handed over as is.
        dateAdapter.write(out, value);
    }

    @Override
    public Timestamp read(JsonReader in) throws IOException {
        java.util.Date date = dateAdapter.read(in);
        // The millisecond value is rewrapped as a Timestamp, and the Timestamp(long) constructor
        // keeps only millisecond precision. A null from the date adapter stays null.
        return date != null ? new Timestamp(date.getTime()) : null;
    }
}
