/*
 * Holds numbered statement parameters as typed values and replays them into another ParamTarget,
 * keeping released buffers in a static pool keyed by capacity. obtain takes the smallest pooled
 * buffer at least as large as asked, or makes a new one, and setup names it and sets how many
 * params writeTo will replay. The setters record a type code and value per index, release returns
 * the buffer to the pool, and trimPool keeps the pool bounded. Pool access happens under the
 * pool's own lock.
 */
package store;

import binding.ParamSource;
import binding.ParamTarget;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ParamBuffer implements ParamSource, ParamTarget
  {
  private volatile String name;
  /**
   * How many params writeTo replays; obtain sets it to the requested count, which can be below a
   * reused buffer's capacity.
   */
  int size;
  final int capacity;
  
  private final int types[]; // Type values: 1=null, 2=long, 3=double, 4=String, 5=bytes
  final long longValues[];
  final double doubleValues[];
  final String stringValues[];
  final byte byteValues[][];
  
  private ParamBuffer(int capacity)
    {
    this.capacity = capacity; // Params are numbered from 1, so allow room for the unused slot at zero
    types = new int[capacity + 1];
    longValues = new long[capacity + 1];
    doubleValues = new double[capacity + 1];
    stringValues = new String[capacity + 1];
    byteValues = new byte[capacity + 1][];
    }
  
  /**
   * Keyed by capacity with one buffer per key, so releasing a buffer whose capacity is already
   * pooled replaces the pooled one.
   */
  static final TreeMap pool = new TreeMap();
  
  public static ParamBuffer obtain(String name, int capacity) // first check the pool for a buffer with capacity >= capacity param
    {
    synchronized(pool)
      {
      // With buffers of capacity 8 and 16 pooled, a request for 10 takes the 16 buffer out of the
      // pool and sets its size to 10, so writeTo replays only params 1 to 10.
      final Map.Entry entry = pool.ceilingEntry(capacity);
      if (entry != null)
        {
        pool.remove(entry.getKey());
        final ParamBuffer pb = (ParamBuffer) entry.getValue();
        pb.setup(name, capacity);
        return pb;
        }
      }
    // Reached when no pooled buffer is large enough; built outside the lock.
    final ParamBuffer pb = new ParamBuffer(capacity);
    pb.setup(name, capacity);
    return pb; 
    }
  
  // Called with the pool lock held: once the pool grows past 15, drop the largest buffers down to 10
  private static void trimPool()
    {
    if (pool.size() > 15)
      {
      int toRemove = pool.size() - 10;
      final Iterator keys = pool.descendingKeySet().iterator();
      while (toRemove-- > 0)
        {
        keys.next();
        keys.remove();
        }
      }
    }

  @Override
  public void setDouble(int param, double value)
    {
    types[param] = 3;
    doubleValues[param] = value;
    }

  @Override
  public void setLong(int param, long value)
    {
    types[param] = 2;
    longValues[param] = value;
    }

  @Override
  public void setBytes(int param, byte[] value)
    {
    types[param] = 5;
    byteValues[param] = value;
    }

  @Override
  public void writeTo(ParamTarget buffer)
    {
    // Params run from 1 to size inclusive; an index whose type code is still 0 matches no case and
    // is skipped.
    for (int i=1; i<=size; i++)
      switch (types[i])
        {
        case 1:
          buffer.setNull(i);
          break;
        case 2:
          buffer.setLong(i, longValues[i]);
          break;
        case 3:
          buffer.setDouble(i, doubleValues[i]);
          break;
        case 4:
          buffer.setString(i, stringValues[i]);
          break;
        case 5:
          buffer.setBytes(i, byteValues[i]);
        }
    }
  
  @Override
  public void setNull(int param)
    {
    types[param] = 1;
    }

  @Override
  public String getName()
    {
    return name;
    }

  /**
   * Does nothing; a buffer goes back to the pool only through release.
   */
  @Override
  public void close() {}

  void setup(String name, int size)
    {
    this.name = name;
    this.size = size;
    }
  
  public void release()
    {
    synchronized(pool)
      {
      pool.put(capacity, this);
      trimPool();
      }
    }

  @Override
  public void setString(int param, String value)
    {
    types[param] = 4;
    stringValues[param] = value;
    }
  }
