/*
 * Hosts the home screen, which swaps a tabbed landing view and a search results view in one child
 * container, driven by a search field, and shows a subscription renewal banner. The inHomeFragment
 * flag picks which child is shown. It is written into the fragment arguments in onStop and read
 * back in onActivityCreated, and onResume rebuilds the matching child, back handler and action bar
 * from it. Focusing the search field opens search results, and the search key or Enter passes the
 * text to them. A static flag records a confirmed favorites sync, after which sync requests and
 * resume refreshes stop asking for it. The banner is refreshed on resume and on subscription
 * events received between onResume and onPause.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.fragments.NavigationDrawerFragment;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.billing.BillingStorage;
import app.billing.model.SubscribeResult;
import app.holders.EventBusHolder;
import app.holders.SubscriptionActiveEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements BackHandler so it can be installed as the activity's back handler while search
 * results are showing.
 */
public class HomeFragment extends SyncedMeetFragment implements MainActivity.BackHandler {

    public static final int FRAGMENT_TAG = 1;

    // Current state flag.
    public boolean inHomeFragment;

    /**
     * Whether Favorites have been synchronized this session.
     */
    public static boolean syncFavoritesDone = false;

    public EditText searchEditText;
    public ImageView searchClearButton;
    public ImageView logoImage;

    /**
     * Created once and reused on each return to the landing view, unlike searchResultsFragment,
     * which showLandingFragment drops so the next search view starts fresh.
     */
    public HomeTabsFragment landingFragment;
    public SearchResultsFragment searchResultsFragment;

    public View messageBanner;
    public TextView messageBannerTitle;

    /**
     * Horizontal touch limit, in pixels, for the icon at the start of the search field; 0 means
     * not yet measured, so onTouch computes it on first use.
     */
    public int clearIconThreshold = 0;

    public HomeFragment() {
        super();
        // navId and title are inherited fields; the home screen sets them to tag 1 and its class
        // name.
        navId = FRAGMENT_TAG;
        title = "HomeFragment";
    }

    public static BaseMainFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        // A new instance therefore opens on the landing view; onStop later overwrites this same
        // key with the current mode.
        args.putBoolean("isInHomeFragment", true);
        fragment.setArguments(args);
        return fragment;
    }

    // == SYNC =================================================================

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        // The flag is static, so once any instance has seen the favorites sync reply, later sync
        // commands from this screen leave that action out.
        if (!syncFavoritesDone) {
            // The action name must match the one onResult checks, or the done flag is never set.
            command.actions.add(new SyncServiceCommand.Action("synchronizeFavoritesForDevice", 0L));
        }
    }

    // == FRAGMENT STATE MANAGEMENT ============================================

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void handleOptionsItem(MenuItem item) {
        super.handleOptionsItem(item);

        // Up button: return to the landing view, then clear focus so the next tap on the search
        // field changes focus again and reopens search results through the focus listener.
        if (item.getItemId() == android.R.id.home) {
            showLandingFragment();
            searchEditText.clearFocus();
        }
    }

    public final void showLandingFragment() {
        // Hide soft keyboard when switching to Landing fragment, no matter how it was initiated.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        // Clearing the text fires afterTextChanged, which hides the clear button.
        searchEditText.setText(null);
        clearNavigationState();
        // Landing mode: no custom back handler, so back presses fall to the activity, and this
        // fragment listens for drawer changes to restore its action bar.
        getMainActivity().drawerStateListener = this;
        getMainActivity().backHandler = null;
        if (landingFragment == null) {
            landingFragment = HomeTabsFragment.newInstance();
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Only enter and exit animations are set; the pop animations are 0, meaning none.
        transaction.setCustomAnimations(R.anim.enter_on_home, R.anim.exit, 0, 0);
        transaction.replace(R.id.main_layout, landingFragment);
        transaction.commit();

        resetActionBar();
        inHomeFragment = true;

        // Dropping the reference means the next showSearchResultsFragment builds a new instance,
        // and search key presses return false until then.
        searchResultsFragment = null;

        closeMenu();
    }

    public final void showSearchResultsFragment() {
        // Reuses the instance across focus changes while still in search mode.
        if (searchResultsFragment == null) {
            searchResultsFragment = SearchResultsFragment.newInstance();
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_on_home, R.anim.exit, 0, 0);
        transaction.replace(R.id.main_layout, searchResultsFragment);
        transaction.commit();

        // Search mode mirrors showLandingFragment: this fragment takes over back presses and shows
        // an up arrow.
        registerNavCallbacks();
        getMainActivity().backHandler = this;
        showUpNavigation();
        inHomeFragment = false;

        closeMenu();
    }

    // == SUBSCRIPTION BANNER ==================================================

    public final void updateSubscriptionBanner() {
        SubscribeResult subscription = BillingStorage.getInstance().getSubscription();
        if (subscription != null && subscription.subscribed && subscription.isInRenewalWindow() && subscription.getExpiredDate() != null) {
            Date expiredDate = subscription.getExpiredDate();
            if (expiredDate == null) {
                messageBanner.setVisibility(View.GONE);
                return;
            }

            BillingStorage billingStorage = BillingStorage.getInstance();
            SubscribeResult subscribeResult = billingStorage.getSubscription();
            boolean show;
            // The two-hour suppression below applies only to an active subscription inside its
            // renewal window; otherwise the banner stays hidden.
            if (subscribeResult != null && subscribeResult.subscribed && subscribeResult.isInRenewalWindow()) {
                // -1 means the banner was never closed for this account; the key is per account
                // and is written by the close button in onCreateView.
                long disableNotificationTime = billingStorage.subscriberPrefs.getLong(billingStorage.accountName+"DisableNotification", -1L);
                // The banner stays hidden for two hours after it was closed.
                show = (disableNotificationTime == -1L || System.currentTimeMillis() - disableNotificationTime > 7200000L);
            } else {
                show = false;
            }

            if (!show) {
                messageBanner.setVisibility(View.GONE);
                return;
            }

            Date currentDate = new Date();

            // Milliseconds until expiry; a date already past hides the banner.
            long remainingTime = expiredDate.getTime() - currentDate.getTime();
            if (remainingTime < 0) {
                messageBanner.setVisibility(View.GONE);
            } else {
                messageBanner.setVisibility(View.VISIBLE);
                // Integer division rounds down: 50 hours left gives 2 days and the plural text,
                // while anything under 48 hours gives 1 or 0 and the one-day text, which shows
                // only the date.
                long remainingDays = remainingTime / 86400000L; // ms to days
                // Month abbreviation, two-digit day and four-digit year, in the device's default
                // locale.
                SimpleDateFormat daysFormat = new SimpleDateFormat("MMM dd, yyyy");
                String dateStr = daysFormat.format(expiredDate);
                String messageText;
                if (remainingDays > 1) {
                    messageText = getString(R.string.v3_subscription_notification, dateStr, remainingDays);
                } else {
                    messageText = getString(R.string.v3_subscription_notification_one_day, dateStr);
                }
                messageBannerTitle.setText(messageText);
            }
        } else {
            messageBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawerStateChanged(boolean isOpen) {
        // Only a closing drawer matters: the action bar is put back to match the current mode,
        // landing or search.
        if (!isOpen) {
            if (inHomeFragment)
                resetActionBar();
            else showUpNavigation();
            closeMenu();
        }
    }

    // IPC ACTION RESPONSE.
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);

        // Only replies from the sync service are handled, and only while resumed, so a reply
        // arriving in the background leaves the favorites flag unset.
        if (resultCode != SyncService.RESULT_SUCCESS_WITH_REPLY)
            return;
        if (!isResumed())
            return;

        final SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");

        // Once set, addSyncActions omits the favorites action and onResume skips refreshData.
        if (action != null && "synchronizeFavoritesForDevice".equals(action.name)) {
            syncFavoritesDone = true;
            return;
        }
    }

    // == LIFECYCLE ============================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        searchEditText = (EditText) rootView.findViewById(R.id.searchEditText);
        searchClearButton = (ImageView) rootView.findViewById(R.id.searchEditTextClear);
        logoImage = (ImageView) rootView.findViewById(R.id.imageViewHomeLogo);

        messageBanner = rootView.findViewById(R.id.layoutMessageBanner);
        messageBannerTitle = (TextView) rootView.findViewById(R.id.textViewMessageBannerTitle);
        TextView messageBannerDetails = (TextView) rootView.findViewById(R.id.textViewMessageBannerDetails);
        // The details line is a fixed hint; only the title is filled in by
        // updateSubscriptionBanner.
        messageBannerDetails.setText(R.string.v3_subscription_notification_hint);

        // Closing stores the current time under the account's key, which updateSubscriptionBanner
        // reads to keep the banner hidden for two hours.
        rootView.findViewById(R.id.imageViewMessageBannerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageBanner.setVisibility(View.GONE);
                BillingStorage billingStorage = BillingStorage.getInstance();
                SharedPreferences.Editor editor = billingStorage.subscriberPrefs.edit();
                editor.putLong(billingStorage.accountName+"DisableNotification", System.currentTimeMillis());
                editor.apply();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the mode saved in onStop, or the true given by newInstance on first creation.
        if (getArguments() != null)
            inHomeFragment = getArguments().getBoolean("isInHomeFragment");

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The clear button is shown only when there is text to clear.
                    if (TextUtils.isEmpty(searchEditText.getText())) {
                        searchClearButton.setVisibility(View.INVISIBLE);
                    } else {
                        searchClearButton.setVisibility(View.VISIBLE);
                    }
                    // Gaining focus is the switch into search mode.
                    showSearchResultsFragment();
                } else {
                    // Losing focus, as after a search is submitted, hides the clear button and the
                    // keyboard.
                    searchClearButton.setVisibility(View.INVISIBLE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift counts as a tap on the icon; the touch is never consumed, so
                // the field still moves its cursor and takes focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchEditText.hasFocus()) {
                        int x = (int) event.getX();
                        // Measured lazily because drawable bounds are known only after layout; the
                        // tap zone is the left drawable's width minus its padding, e.g. 48 px
                        // minus 8 px gives 40 px. Requires a left compound drawable.
                        if (clearIconThreshold <= 0) {
                            clearIconThreshold = searchEditText.getCompoundDrawables()[0].getBounds().width()
                                    - getResources().getDimensionPixelSize(R.dimen.v3_home_search_icon_padding);
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (x < clearIconThreshold) {
                                    searchEditText.playSoundEffect(SoundEffectConstants.CLICK);
                                    // Setting null text fires afterTextChanged, which hides the
                                    // clear button.
                                    searchEditText.setText(null);
                                }
                                break;
                        }
                    }
                }
                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action submits the query; with no search view yet, false lets
                // default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchResultsFragment == null) {
                        return false;
                    }
                    // The text is read before focus is cleared; clearing focus runs the focus
                    // listener, which also hides the keyboard and clear button.
                    String searchText = v.getText().toString();
                    searchClearButton.setVisibility(View.INVISIBLE);
                    searchEditText.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    searchResultsFragment.search(searchText);
                    return true;
                }
                return false;
            }
        });
        // Keeps the clear button in step with the text for typed, cleared and programmatic changes
        // alike.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    searchClearButton.setVisibility(View.INVISIBLE);
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Hardware Enter or D-pad center on key down submits the same way as the IME
                // search action.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (searchResultsFragment == null) {
                            return false;
                        }
                        String searchText = searchEditText.getText().toString();
                        searchClearButton.setVisibility(View.INVISIBLE);
                        searchEditText.clearFocus();

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        searchResultsFragment.search(searchText);
                        return true;
                    }
                }
                return false;
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string makes afterTextChanged hide this button.
                searchEditText.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // MAIN ACTIVITY STATE.
        getMainActivity().updateCurrentFragment(this);
        // Home is titled with the app's name, also when it is on top again after another screen.
        setTitleResId(R.string.app_name);

        // Closes the navigation drawer on return; skipped when the drawer fragment has no layout.
        NavigationDrawerFragment navigationDrawerFragment = getMainActivity().navigationDrawerFragment;
        DrawerLayout drawerLayout = navigationDrawerFragment.drawerLayout;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(navigationDrawerFragment.drawerView, true);
        }

        // Rebuilds the child view, back handling and action bar for the saved mode.
        if (inHomeFragment) {
            clearNavigationState();
            getMainActivity().drawerStateListener = this;
            resetActionBar();
            getMainActivity().backHandler = null;
            showLandingFragment();
        } else {
            registerNavCallbacks();
            getMainActivity().backHandler = this;
            showUpNavigation();
            showSearchResultsFragment();
        }

        // Refreshed on every resume and again whenever a SubscriptionActiveEvent arrives.
        updateSubscriptionBanner();

        closeMenu();

        // Registered here and unregistered in onPause, so subscription events arrive only while
        // resumed.
        EventBusHolder.bus.register(this);

        // Keeps refreshing on resume until the favorites sync has been confirmed.
        if (!syncFavoritesDone) {
            refreshData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Saves the mode into the arguments bundle, which outlives the view, so onActivityCreated
        // can restore it; requires the arguments set by newInstance.
        getArguments().putBoolean("isInHomeFragment", inHomeFragment);

        closeMenu();
        // Releases navigation callbacks and the back handler so the activity holds none of this
        // fragment's hooks while it is stopped.
        clearNavigationState();
        clearNavCallback();
        getMainActivity().backHandler = null;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHolder.bus.unregister(this);
    }

    /**
     * Delivered through the bus registered in onResume; a non-null event re-evaluates the banner.
     */
    public void onEventMainThread(SubscriptionActiveEvent event) {
        String message = "HomeFragment " + "onEventMainThread SubscriptionActiveEvent " + event;
        if (event != null) {
            updateSubscriptionBanner();
        }
    }
}
