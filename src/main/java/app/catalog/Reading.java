/*
 * Progress fraction with an active flag; Record.setCurrent fills one for each pack reading.
 */
package app.catalog;

public class Reading {
    public double value;
    public boolean active;
}
