/*
 * A sink of typed values keyed by parameter number, with one setter per type plus an explicit
 * null.
 */
package binding;

/** Receives numbered parameters, numbered from 1. */
public interface ParamTarget {
    void setNull(int param);

    void setLong(int param, long value);

    void setDouble(int param, double value);

    void setString(int param, String value);

    void setBytes(int param, byte[] value);
}
