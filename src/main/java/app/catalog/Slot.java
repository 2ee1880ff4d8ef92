/*
 * Pairs a score with a DateStamp: the one-argument constructor stamps the current day, and the
 * others unpack a packed stamp.
 */
package app.catalog;

public class Slot {
    public DateStamp stamp;
    public int score;

    public Slot(int score) {
        this.score = score;
        this.stamp = new DateStamp();
    }
    public void update(int score, int stamp) {
        this.score = score;
        this.stamp = new DateStamp(stamp);
    }
    public Slot(int score, int stamp) {
        this.score = score;
        this.stamp = new DateStamp(stamp);
    }
}
