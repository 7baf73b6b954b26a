/*
 * Hosts a two-page pager, with meets at page 0 and athletes at page 1, and sends a search query to
 * whichever page is current. The adapter creates each child fragment at most once and keeps it in
 * meetsFragment or athletesFragment, which search reads. A page whose fragment was never created
 * ignores the query. The two header buttons and selectPage move the pager. onActivityCreated and
 * search use the pager found in onCreateView, so onCreateView must run first.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.JazzyViewPager;
import androidx.fragment.app.Fragment;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.HashMap;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SearchResultsFragment extends BaseMainFragment implements View.OnClickListener {

    public static final String TAG = SearchResultsFragment.class.getSimpleName();

    /**
     * The order must match the positions getItem handles and the count of 2 that getCount returns.
     */
    public static final int[] SEARCH_TITLES = { R.string.home_search_meets, R.string.home_search_athletes };

    public JazzyViewPager viewPager;

    public SearchPagerAdapter adapter;

    /**
     * Child fragments are created lazily and kept when the user changes tab.
     */
    public MeetSearchFragment meetsFragment = null;
    public SwimmerSearchFragment athletesFragment = null;

    public static SearchResultsFragment newInstance() {
        SearchResultsFragment fragment = new SearchResultsFragment();

        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * The current page decides the target. Page 1 sends a name search to the athletes fragment;
     * any other page goes to meets with the filter saved in preferences.
     */
    public void search(String query) {
        if (viewPager.getCurrentItem() == 1) {
            SwimmerSearchFragment athletes = athletesFragment;
            if (athletes != null) {
                // the query is split into first and last name at the first space
                String trimmed = query.trim();
                String firstName;
                String lastName;
                // After trim the query has no leading space, so any space found is past index 0
                // and splits the name. For example, "Ann  Lee" gives first name "Ann" and last
                // name "Lee" after both trims, while "Ann" alone leaves both null.
                if (trimmed.indexOf(" ") > 0) {
                    firstName = trimmed.substring(0, trimmed.indexOf(" ")).trim();
                    // The substring starts at the space itself; trim removes it along with any
                    // extra spaces.
                    lastName = trimmed.substring(trimmed.indexOf(" "), trimmed.length()).trim();
                } else {
                    lastName = null;
                    firstName = null;
                }
                // A one-word query ends here with the not-match dialog, and no request is sent.
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    if (trimmed.length() > 0) {
                        params.put("name1", firstName);
                        params.put("name2", lastName);
                    }
                    // The request goes out under the action name getSwimmersByName, with the two
                    // name parts as name1 and name2.
                    SyncServiceCommand command = SyncServiceCommand.forActionWithParameters("getSwimmersByName", null, params);
                    SyncServiceCommand.execute(athletes.getActivity(), athletes.resultReceiver, command);
                    // Results arrive through athletes.resultReceiver. Old results are cleared once the
                    // request has been sent.
                    athletes.clearAdapter();
                    athletes.setProgressVisible(true);
                } else {
                    new AlertDialog.Builder(athletes.getActivity()).setMessage(R.string.athletes_search_query_not_match)
                            .setNegativeButton(R.string.ok, null).create().show();
                }
            }
        } else {
            if (meetsFragment != null) {
                // The meets search gets the raw, untrimmed query plus the filter that the meets
                // fragment loads from preferences.
                meetsFragment.searchMeets(query, meetsFragment.loadFilterFromPreferences());
            }
        }
    }

    /**
     * The null check lets this be called before onCreateView has set the pager.
     */
    public void selectPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);

        viewPager.setOffscreenPageLimit(2);

        adapter = new SearchPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);

        // Opens on the meets page.
        selectPage(0);
    }

    @Override
    public void onClick(View v) {

        // Maps each button to its page: athletes goes to 1 and meets goes to 0. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.home_search_athletes:
                selectPage(1);
                break;
            case R.id.home_search_meets:
                selectPage(0);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);

        viewPager = (JazzyViewPager) v.findViewById(R.id.viewPager);

        // Both buttons go through this fragment's onClick.
        v.findViewById(R.id.home_search_meets).setOnClickListener(this);
        v.findViewById(R.id.home_search_athletes).setOnClickListener(this);

        return v;
    }

    public class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes SEARCH_TITLES, so only 0 and 1 are valid.
            return getString(SEARCH_TITLES[position]);
        }

        // creates the tab's fragment once and reuses it afterwards
        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
            Fragment frag = null;

            if (position == 0) {
                if (meetsFragment == null) {
                    meetsFragment = MeetSearchFragment.newInstance();
                }
                // Keeping the instance in the field is what lets search reach this page.
                frag = meetsFragment;
            } else if (position == 1) {
                if (athletesFragment == null) {
                    athletesFragment = SwimmerSearchFragment.newInstance();
                }
                frag = athletesFragment;
            }

            return frag;
        }

        // page count
        @Override
        public int getCount() {
            return 2;
        }

    }
}
