/*
 * Handles java.sql.Timestamp values by going through a Date adapter. Reading turns the Date it
 * returns into a Timestamp with the same millisecond time and passes null through; writing hands
 * the Timestamp, itself a Date, straight to that adapter.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

public final class TimestampTypeAdapter extends ValueAdapter {

    public static final AdapterFactory FACTORY = new AdapterFactory();

    public final ValueAdapter dateAdapter;

    public TimestampTypeAdapter(ValueAdapter dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public final Object read(ValueReader reader) throws MalformedURLException, UnknownHostException, ValueParseException {
        Date date = (Date)this.dateAdapter.read(reader);
        if (date != null)
            return new Timestamp(date.getTime());
        return null;
    }

    @Override
    public final void write(ValueWriter writer, Object value) throws IOException {
        Timestamp timestamp = (Timestamp)value;
        this.dateAdapter.write(writer, timestamp);
    }
}
