/*
 * Wraps a millisecond time value in a public mutable long field.
 */
package app.holders;

public class TimeHolder {

    public long timeMillis;

    public TimeHolder(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
