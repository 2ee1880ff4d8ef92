/*
 * Serializable record of an item code and count, with optional per-part readings, start and end
 * times, two byte payloads and a list of saved segments.
 */
package app.catalog;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemRecord
  implements Serializable
{
  private double sizeSum;
  private int count;
  private int code;
  private long startTime;
  private long endTime;
  private byte[] primaryBytes;
  private Reading[] parts;
  private byte[] secondaryBytes;
  private ArrayList segments;

  public ItemRecord(int code, int count, int partCount)
  {
    this.code = code;
    this.count = count;

    // Parts exist only when more than one is expected and the code is below 2000000; otherwise
    // addPart has no array to store into.
    if ((partCount > 1) && (code < 2000000))
      parts = new Reading[partCount];
  }

  public int getCount() {
    return count;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getCode() {
    return code;
  }

  public long getStartTime() {
    return startTime;
  }

  public byte[] getPrimaryBytes()
  {
    return primaryBytes;
  }

  public double getSizeSum() {
    return sizeSum;
  }

  public byte[] getSecondaryBytes()
  {
    return secondaryBytes;
  }

  public void addPart(Reading r, int index)
  {
    // Each part adds its value to the running sum, so parts of 2.5 and 1.5 give a sizeSum of 4.0;
    // setSizeSum overwrites that total.
    sizeSum += r.value;
    parts[index] = r;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public void setPrimaryBytes(byte[] data)
  {
    primaryBytes = data;
  }

  public void setSizeSum(double value)
  {
    sizeSum = value;
  }

  public void setSecondaryBytes(byte[] seals) {
    secondaryBytes = seals;
  }

  public void addSegment(byte[] data, int index, long timestamp)
  {
    // The segment list is created lazily, and segments are appended in call order, each keeping
    // its index as packId.
    if (segments == null) segments = new ArrayList();

    SavedPackState segment = new SavedPackState();

    segment.packId = index;
    segment.timestamp = timestamp;
    segment.archive = data;
    segments.add(segment);
  }
}
