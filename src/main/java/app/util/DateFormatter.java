/*
 * Formats the stored epoch-millisecond instant in the default time zone; Locale.US keeps the
 * digits ASCII whatever the device language is.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date (yyyy/MM/dd) from epoch milliseconds.
 */
public class DateFormatter {

    long time;

    public DateFormatter(long time) {
        this.time = time;
    }

    public String format() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(time));
    }
}
