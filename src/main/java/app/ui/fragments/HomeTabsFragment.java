package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.JazzyViewPager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.widget.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

import app.font.FontHelper;

/**
 * Hosts three tabs in a pager. Each tab fragment is cached in fragments by position, so getItem creates
 * it only once per instance of this class.
 */
public class HomeTabsFragment extends BaseMainFragment {

    public static final String TAG = HomeTabsFragment.class.getSimpleName();

    /**
     * The order must match the positions getItem handles (0 MeetsListFragment, 1 NearbyMeetsFragment, 2
     * FavoriteMeetsFragment), and the length must match the count getCount returns.
     */
    public static final int[] TAB_TITLES = { R.string.v3_home_last_visited, R.string.v3_home_meets_near_me, R.string.v3_home_favorite};

    public JazzyViewPager viewPager;

    public HomePagerAdapter adapter;

    public PagerSlidingTabStrip tabStrip;

    public Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    public static HomeTabsFragment newInstance() {
        HomeTabsFragment tab = new HomeTabsFragment();
        return tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so viewPager and tabStrip are already
        // assigned here.
        adapter = new HomePagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page attached while tabs change.
        viewPager.setOffscreenPageLimit(3);

        tabStrip.setViewPager(viewPager);
        // Registering the adapter here, after the listener set in onCreateView, lets page
        // selection reach onPageSelected, which refreshes Reloadable tabs.
        tabStrip.setOnPageChangeListener(adapter);

        viewPager.setCurrentItem(0, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_list, container, false);

        viewPager = (JazzyViewPager) v.findViewById(R.id.viewPager);

        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        tabStrip.tabTypeface = FontHelper.regular;
        tabStrip.tabTypefaceStyle = 0;
        tabStrip.updateTabStyles();
        // The adapter does not exist yet; onActivityCreated sets it as the listener afterwards.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());

        return v;
    }

    public class HomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }

        // creates the tab's fragment once and reuses it afterwards
        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            // Any position outside 0 to 2 caches and returns null.
            frag = fragments.get(position);
            if (frag == null) {
                if (position == 0) {
                    frag = MeetsListFragment.newInstance();
                } else if (position == 1) {
                    frag = NearbyMeetsFragment.newInstance();
                } else if (position == 2) {
                    frag = FavoriteMeetsFragment.newInstance();
                }
                fragments.put(position, frag);
            }
            return frag;
        }

        // page count
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // refreshes the selected tab's fragment
        @Override
        public void onPageSelected(int position) {
            Fragment frag = fragments.get(position);
            // A tab that getItem never created is skipped.
            if (frag != null && frag instanceof Reloadable) {
                ((Reloadable) frag).refresh();
            }
        }
    }
}
