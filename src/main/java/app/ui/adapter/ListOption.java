/*
 * Plain holder for an option's numeric id, display label and index, set by the full constructor or
 * left at defaults.
 */
package app.ui.adapter;

public final class ListOption {
    public ListOption(int id, String label, int index, String category) {
        this.label = label;
        this.index = index;
        this.id = id;
    }

    public ListOption() {}
    
    public int id;

    public int index;

    public String label;
}
