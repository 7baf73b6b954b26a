/*
 * Creates the terms page fragment with the legal support title, a fixed HTML page name and tag 11.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.R;

public abstract class TermsPageFactory {
    public static final String PAGE = "terms_2015_04_27.html";
    public static final int FRAGMENT_TAG = 11;

    public static TermsFragment newInstance() {
        return TermsFragment.newInstance(R.string.support_legal, PAGE, FRAGMENT_TAG);
    }
}
