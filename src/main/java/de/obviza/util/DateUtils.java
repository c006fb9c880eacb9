package de.obviza.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates as shown to the user.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The date in the device's medium style, e.g. "31.01.2020". */
    public static String getFormattedDate(long time) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }
}
