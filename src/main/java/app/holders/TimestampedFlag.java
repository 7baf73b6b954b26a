/*
 * Pairs a boolean flag with a long timestamp, both public and mutable.
 */
package app.holders;

public class TimestampedFlag {

    public long timestamp;

    public boolean flag;

    public TimestampedFlag(long timestamp, boolean flag) {
        this.timestamp = timestamp;
        this.flag = flag;
    }
}
