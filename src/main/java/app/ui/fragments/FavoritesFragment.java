/*
 * Builds the favorites screen as a pager with radio-button tabs. Checking a button moves the
 * pager, and selecting a page checks the matching button. TabPagerAdapter both supplies the pages
 * and listens to the pager, telling pages that implement TabVisibilityListener when they are shown
 * or hidden as scrolling starts or stops. Views are looked up in onActivityCreated, so these
 * fields are null before that callback.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.JazzyViewPager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvivio.aps.trackandfield.R;

public class FavoritesFragment extends BaseMainFragment {

    public static final String TAG = FavoritesFragment.class.getSimpleName();

    public JazzyViewPager viewPager;
    public RadioGroup tabGroup;
    public RadioButton swimmersButton;
    public RadioButton teamsButton;

    public static final int FRAGMENT_TAG = 2;

    public FavoritesFragment() {
        // navId and title are inherited fields set here, so every instance, including one the
        // system recreates through this no-argument constructor, carries tag 2 and the Favorites
        // title.
        this.navId = FRAGMENT_TAG;
        this.title = "Favorites";
    }

    public static FavoritesFragment newInstance(){
       return new FavoritesFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        viewPager = v.findViewById(R.id.viewPager);
        tabGroup = v.findViewById(R.id.radioGroupTabs);
        swimmersButton = v.findViewById(R.id.radioButtonSwimmers);
        teamsButton = v.findViewById(R.id.radioButtonTeams);

        swimmersButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( isChecked ) {
                    ViewPager pager = viewPager;
                    if (pager != null){
                        pager.setCurrentItem( 0, true);
                    }
                }
            }
        });

        teamsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( isChecked ) {
                    ViewPager pager = viewPager;
                    if (pager != null){
                        pager.setCurrentItem( 1, true);
                    }
                }
            }
        });

        // The tab row is hidden, so the buttons change only through code here and through page
        // selections.
        tabGroup.setVisibility(View.GONE);

        viewPager.setTransitionEffect( JazzyViewPager.TransitionEffect.Tablet);
        viewPager.setOffscreenPageLimit(1);
        TabPagerAdapter adapter = new TabPagerAdapter();
        viewPager.setAdapter( adapter);
        // The adapter also acts as the page-change listener, so scroll states and selections reach
        // it.
        viewPager.setOnPageChangeListener( adapter);

        swimmersButton.setChecked( true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: it registers this fragment as the main activity's current one and
        // resets the action bar.
        this.getMainActivity().updateCurrentFragment( this);
        this.resetActionBar();
    }

    /**
     * Built on the child fragment manager, so the pages belong to this fragment and are saved and
     * restored with it.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public TabPagerAdapter() {
            super( getChildFragmentManager());
        }

        @Override
        public int getCount() {
            // Returns 1, so the loops in onPageScrollStateChanged visit only position 0, even
            // though getItem also builds a page for position 1.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the search page and position 1 the list page; any other position
            // gives null.
            if( position == 0 ) return FavoritesSearchFragment.newInstance();
            if( position == 1 ) return FavoritesListFragment.newInstance();
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem( container, position);
            viewPager.setObjectForPosition( obj, position);
            return obj;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            onPageScrollStateChanged( 0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        // keeps the tab buttons in sync with the shown page
        @Override
        public void onPageSelected(int position) {
            FavoritesFragment.this.onPageSelected( position);
        }

        // tells the tabs whether they are shown when scrolling stops or starts
        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling goes idle, the current page gets onTabSelected and every other listed
            // page gets onTabDeselected. When dragging starts, only the pages other than the
            // current one are deselected, and the current page keeps its state until scrolling
            // stops. SCROLL_STATE_SETTLING is ignored.
            int currentItemIndex = viewPager.getCurrentItem();

            if( state == ViewPager.SCROLL_STATE_IDLE) {
                for (int i = 0; i < getCount(); ++i) {
                    Object current = instantiateItem( viewPager, i);
                    if( current instanceof TabVisibilityListener) {
                        if( i == currentItemIndex ) {
                            ((TabVisibilityListener)current).onTabSelected();
                        } else {
                            ((TabVisibilityListener)current).onTabDeselected();
                        }
                    }
                }
            } else if(	state == ViewPager.SCROLL_STATE_DRAGGING) {
                for (int i = 0; i < getCount(); ++i) {
                    Object current = instantiateItem( viewPager, i);
                    if( current instanceof TabVisibilityListener && i != currentItemIndex ) {
                        ((TabVisibilityListener)current).onTabDeselected();
                    }
                }
            }
        }
    }

    /**
     * Checks the button that matches the page and leaves the buttons as they are for any other
     * position. The check fires that button's listener, which asks the pager for the page it
     * already shows.
     */
    private void onPageSelected( int position) {
        if( position == 0 ) {
            swimmersButton.setChecked( true);
        } else if( position == 1 ) {
            teamsButton.setChecked( true);
        }
    }

    /**
     * Implemented by pages that need to know when they become the shown tab or stop being it. The
     * adapter tests for it with instanceof, so pages do not have to implement it.
     */
    public interface TabVisibilityListener {

        void onTabSelected();

        void onTabDeselected();

    }
}
