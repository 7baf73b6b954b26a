/*
 * Contract for screens whose content can be reloaded on request by calling refresh().
 */
package app.ui.fragments;

public interface Reloadable {

    void refresh();
}
