/*
 * Screen for users who do not see their results, with an embedded SubscribeFragment. newInstance
 * returns an HTML terms page instead when settings ask for HTML pages. A successful subscription
 * refreshes the subscription status and pops the back stack. The pop happens at once if the
 * fragment is added, or on the next onResume through pendingResume.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

public class NoResultsFragment extends BaseMainFragment {

    public static final int FRAGMENT_TAG = 43;
    public static final String TAG = NoResultsFragment.class.getSimpleName();

    public boolean pendingResume;

    public NoResultsFragment() {
        title = "No Results Fragment";
        navId = FRAGMENT_TAG;
    }

    /**
     * The return type is BaseMainFragment because either a TermsFragment or this class can be
     * returned.
     */
    public static BaseMainFragment newInstance() {
        if (TrackAndFieldApplication.settings.useHtmlPages()) {
            return TermsFragment.newInstance(R.string.v3_menu_not_seeing_your_results, "no_results.html", FRAGMENT_TAG);
        }
        return new NoResultsFragment();
    }

    @Override
    public void onDrawerStateChanged(boolean isOpen) {
        if (!isOpen) {
            setTitleResId(R.string.v3_menu_not_seeing_your_results);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View child  = inflater.inflate(R.layout.v3_fragment_no_results, container, false);

        // The subscribe child is replaced each time the view is created, so it holds a listener
        // bound to this instance. commitAllowingStateLoss lets the transaction run even after
        // state has been saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        SubscribeFragment.SubscribeStatusListener statusListener = new SubscribeFragment.SubscribeStatusListener() {

            @Override
            public void onSubscriptionResult(boolean success) {
                // A failed result resets the flag; a success kept while the fragment is not added
                // is handled in onResume.
                pendingResume = success;
                if (pendingResume) {
                    getMainActivity().refreshSubscriptionStatus();
                }
                if (pendingResume && isAdded()) {
                    popBackStackIfNeeded();
                }
            }
        };
        SubscribeFragment subscribeFragment = new SubscribeFragment();
        subscribeFragment.statusListener = statusListener;
        ft.replace(R.id.no_results_subscription, subscribeFragment);
        ft.commitAllowingStateLoss();

        return child;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenuIfAttached();
        resetActionBar();
        setTitleResId(R.string.v3_menu_not_seeing_your_results);
        updateMenu();

        getMainActivity().updateCurrentFragment(this);

        // Pops for a success recorded while the fragment was not added, then clears the flag so it
        // is handled once.
        if (pendingResume && isAdded()) {
            popBackStackIfNeeded();
            pendingResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getMainActivity().startedFragment = this;
    }

    @Override
    public void onStop() {
        clearNavCallback();
        super.onStop();
    }
}
