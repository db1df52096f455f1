/*
 * Formats dates with the pattern yyyy-MM-dd HH:mm:ss and turns such strings or Date objects into
 * localized relative-time text. One SimpleDateFormat instance is shared by every static method for
 * both formatting and parsing.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormatter {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public static String format(Date date) {
        return dateFormat.format(date);
    }

    public static String relativeTimeFromString(String dateString, Context context) {
        String formatted = "";
        try {
            // A string not matching the pattern raises ParseException, and the method then returns
            // an empty string.
            Date date = dateFormat.parse(dateString);
            formatted = relativeTime(date, context);
        } catch (ParseException e) {
        }
        return formatted;
    }

    public static String relativeTime(Date date, Context context) {
        try {
            // Minimum resolution is one minute and dates older than a day switch to absolute form;
            // flags 0 keeps defaults. Any exception, such as a null date, yields an empty string.
            CharSequence text = DateUtils.getRelativeDateTimeString(
                    context,
                    date.getTime(),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.DAY_IN_MILLIS,
                    0);
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
