/*
 * Builds the about screen as a TermsFragment that uses the about title string, the page about.html
 * and fragment tag 10.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.R;

public abstract class AboutPageFactory {

    public static final String PAGE = "about.html";
    public static final int FRAGMENT_TAG = 10;

    public static TermsFragment newInstance(){
        return TermsFragment.newInstance( R.string.support_about, PAGE, FRAGMENT_TAG);
    }
}
