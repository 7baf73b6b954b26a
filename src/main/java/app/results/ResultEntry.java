/*
 * A long value paired with a text label, both public and mutable.
 */
package app.results;

public class ResultEntry {

    public ResultEntry(long value, String label) {
        this.value = value;
        this.label = label;
    }

    public long value;
    public String label;

}
