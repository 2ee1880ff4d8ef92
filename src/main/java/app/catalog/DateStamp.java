/*
 * Holds one day both as a packed int and as display text, built either from the current clock or
 * from an earlier packed value. Both constructors end in formatDate, which puts the month first
 * only when the Analytics country code is US, and otherwise the day first. Each part is
 * zero-padded, and the year has two digits counted from 2000.
 */
package app.catalog;

import core.Analytics;

import java.util.Date;

public class DateStamp {
    String text;
    int packed;

    public DateStamp() {
        Date date = new Date();
        // Date.getYear counts from 1900, so subtracting 100 counts from 2000; getMonth is
        // zero-based, hence the plus one.
        formatDate(date.getDate(), date.getMonth() + 1, date.getYear()-100);
        // packed as year << 16 | month << 8 | day
        packed = ((date.getYear() - 100) << 16) | ((date.getMonth() + 1) << 8);
        packed |= date.getDate();
    }
    
    private void appendPadded(StringBuffer out, int value, boolean addSlash) {
        // Only values below 10 get a leading zero; larger values are appended unchanged.
        if (value < 10) {
            out.append('0');
        }
        out.append(value);
        if (addSlash) {
            out.append('/');
        }
    }
    
    private void formatDate(int day, int month, int year) {
        String country = Analytics.resources.getCountryCode();
        StringBuffer buffer = new StringBuffer();
        if (country.equals("US")) {
            appendPadded(buffer, month, true);
            appendPadded(buffer, day, true);
        } else {
            appendPadded(buffer, day, true);
            appendPadded(buffer, month, true);
        }
        appendPadded(buffer, year, false);
        text = buffer.toString();
    }
    public int getPacked() {
        return packed;
    }
    @Override
    public String toString() {
        return text;
    }
    public DateStamp(int stamp) {
        packed = stamp;
        // Reverses the packing: the low byte is the day, the next byte the month and the third the
        // year.
        formatDate(stamp & 0xff, (stamp >> 8) & 0xff, (stamp >> 16) & 0xff);
    }
}
