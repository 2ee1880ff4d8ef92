/*
 * Static helpers that format epoch-millisecond times as local date strings, date-time strings and
 * minutes:seconds durations. The separators and field order follow AppState.language and
 * AppState.variant. Every date and time field is zero-padded to two digits.
 */
package app.catalog;

import config.AppState;

import java.util.Date;

public abstract class TimeFormat {
    private static StringBuilder buffer = new StringBuilder();


    public static String formatDate(long date) {
        Date day = new Date(date);
        StringBuilder buffer = new StringBuilder();
        appendDate(day, buffer);
        return buffer.toString();

    }
    private static void appendDate(Date day, StringBuilder buffer) {
        char sep;
        // German uses dots as separators; all other languages use slashes.
        if (AppState.language.equals("de")) {
            sep = '.';
        } else {
            sep = '/';
        }
        int a, b;
        // Only English with variant 1 puts the month first; every other setting puts the day
        // first.
        if (AppState.language.equals("en") && AppState.variant == 1) {
            a = day.getMonth() + 1;
            b = day.getDate();
        } else {
            a = day.getDate();
            b = day.getMonth() + 1;
        }
        if (a < 10) {
            buffer.append('0');
        }
        buffer.append(a);
        buffer.append(sep);
        if (b < 10) {
            buffer.append('0');
        }
        buffer.append(b);
        buffer.append(sep);
        // getYear counts from 1900, so subtracting 100 gives the years since 2000.
        a = day.getYear() - 100;
        if (a < 10) {
            buffer.append('0');
        }
        buffer.append(a);
    }
    public static String formatDateTime(long date) {
        StringBuilder b = new StringBuilder();
        Date day = new Date(date);
        appendDate(day, b);
        b.append(' ');
        appendTime(day, b);
        return b.toString();
    }

    private static void appendTime(Date day, StringBuilder b) {
        // getHours runs from 0 to 23, so the time is shown on a 24-hour clock.
        int a = day.getHours();
        if (a < 10) {
            b.append('0');
        }
        b.append(a);
        b.append(':');
        a = day.getMinutes();
        if (a < 10) {
            b.append('0');
        }
        b.append(a);
        b.append(':');
        a = day.getSeconds();
        if (a < 10) {
            b.append('0');
        }
        b.append(a);
    }

    public static String formatDuration(int duration, boolean padding) {
        // Reuses the one static buffer, cleared at the start of each call; toString returns a new
        // String.
        buffer.setLength(0);
        // 125 seconds splits into 2 minutes and 5 seconds and prints as 2:05, or with padding as
        // space then 2:05. Minutes are not capped at 60, so 600 seconds prints as 10:00.
        int sec = duration % 60;
        int min = duration / 60;
        if (padding) {
            buffer.append(min < 10 ? " " : "");
        }
        buffer.append(min);
        buffer.append(sec < 10 ? ":0" : ":");
        buffer.append(sec);
        return buffer.toString();
    }
}
