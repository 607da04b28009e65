/*
 * Turns a timestamp into a short phrase about how long ago it was, picked from string resources by
 * age, or a formatted date after seven days. It returns null for times in the future or not above
 * zero.
 */
package app.util;

import android.content.Context;

import com.peldadex.papyrus.R;

public class RelativeTimeFormatter {
    public static String formatRelativeTime(long time, Context context) {
        String relativeTime = null;
        // Values this small are in seconds, not milliseconds
        if (time < 1000000000000L) {
            // For example, 1,500,000,000 is below the limit and becomes 1,500,000,000,000.
            time *= 1000;
        }
        long now = System.currentTimeMillis();
        if (time <= now && time > 0L) {
            final long diff = now - time;
            if (diff < 1 * 60 * 1000) {
                relativeTime = context.getString(R.string.relative_time_just_now);
            } else if (diff < 2 * 60 * 1000) {
                relativeTime = context.getString(R.string.relative_time_one_minute_ago);
            } else if (diff < 50 * 60 * 1000) {
                // Integer division: a 37.5 minute gap shows 37.
                relativeTime = diff / (60 * 1000) + " " + context.getString(R.string.relative_time_minute_ago);
            } else if (diff < 90 * 60 * 1000) {
                relativeTime = context.getString(R.string.relative_time_one_hour_ago);
            } else if (diff < 24 * 60 * 60 * 1000) {
                // For example, 125 minutes gives 2 followed by the hour string.
                relativeTime = diff / (60 * 60 * 1000) + " " + context.getString(R.string.relative_time_hour_ago);
            } else if (diff < 48 * 60 * 60 * 1000) {
                relativeTime = context.getString(R.string.relative_time_yesterday);
            } else if (diff < 168 * 60 * 60 * 1000) {
                // Covers 2 to 6 whole days: 72 hours gives 3.
                relativeTime = diff / (24 * 60 * 60 * 1000) + " " + context.getString(R.string.relative_time_days_ago);
            } else {
                DateFormatter df = new DateFormatter(time);
                relativeTime = df.format();
            }
        }
        return relativeTime;
    }
}
