package com.dravonor.android.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dravonor.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class used to turn dates into text suited to be shown to the user.
 */
public class DateUtils {

    private static long
            SECONDS_IN_MILLIS = 1000,
            MINUTES_IN_MILLIS = SECONDS_IN_MILLIS * 60,
            HOURS_IN_MILLIS = MINUTES_IN_MILLIS * 60,
            DAYS_IN_MILLIS = HOURS_IN_MILLIS * 24;

    /**
     * Date format used to show dates to end users.
     * The format is "dd MMMM yyyy".
     */
    public static final String UI_DATE_FORMAT = "dd MMMM yyyy";

    /**
     * This method takes a {@link Date} instance and returns a UI friendly {@link String}
     * describing the time elapsed between that {@link Date} and <code>now</code> (the time when
     * this method is being invoked).
     * <ul>
     * <li> Less than a minute ago: the "last updated now" string.</li>
     * <li> Less than an hour ago: the number of minutes elapsed.</li>
     * <li> Less than a day ago: the number of hours elapsed.</li>
     * <li> Otherwise: the date itself, formatted with {@link #UI_DATE_FORMAT} in the Italian locale.</li>
     * </ul>
     *
     * @param context A {@link Context} instance.
     * @param date    A {@link Date} instance.
     * @return The UI-friendly {@link String} representing the time elapsed since
     * <code>date</code> in hours or minutes, or the date itself.
     */
    public static String formatArticleDate(Context context, Date date) {

        // A date in the future gives a negative difference; integer division then yields 0 days
        // and 0 hours, so it falls through to the minutes branch.
        long difference = new Date().getTime() - date.getTime();

        // Zero whole days elapsed, e.g. 23h59m (86,340,000 ms) still counts as "within a day".
        if (difference / DAYS_IN_MILLIS == 0) {
            long hours;
            long minutes;

            // Whole hours inside the day, e.g. 5,400,000 ms gives 1 hour.
            hours = (difference % DAYS_IN_MILLIS) / HOURS_IN_MILLIS;

            // The plural resource picks the form from the count, and String.format then
            // substitutes that same count into the chosen text.
            if (hours != 0) {
                Resources resources = context.getResources();
                return String.format(
                        resources.getQuantityString(R.plurals.last_updated_hours,
                                (int) hours, (int) hours), hours);
            }

            long leftoverMillis = (difference % DAYS_IN_MILLIS) % HOURS_IN_MILLIS;

            // For example, 150,000 ms left over gives 2 minutes; seconds are dropped.
            minutes = leftoverMillis / MINUTES_IN_MILLIS;

            if (minutes != 0) {
                Resources resources = context.getResources();
                return String.format(
                        resources.getQuantityString(R.plurals.last_updated_minutes,
                                (int) minutes, (int) minutes), minutes);
            }else{
                // Under one minute (including negative differences of less than a minute) reads as
                // "now".
                return context.getString(R.string.last_updated_now);
            }

        } else {
            // The locale is fixed to Italian, so month names are Italian whatever the device
            // language is.
            SimpleDateFormat df = new SimpleDateFormat(UI_DATE_FORMAT, Locale.ITALY);
            return df.format(date);
        }
    }
}
