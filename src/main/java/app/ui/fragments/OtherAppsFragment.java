/*
 * Fetches a list of linked apps from a remote API and shows each one as a row with an icon, a name
 * and a short description. onCreateView builds the list, the adapter and the swipe-refresh layout.
 * onActivityCreated then creates the API service, a Volley request queue and an image loader, and
 * starts the first load. Each load, whether first or from a pull-to-refresh, ends in success or
 * failure, and both stop the spinner. Success replaces the shared results field, which the inner
 * adapter reads for its count, items and rows; tapping a row opens a detail URL built from a
 * string resource plus the app id.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.network.otherapps.MiscApi;
import com.pelvivio.aps.trackandfield.network.otherapps.results.OtherAppsResults;
import com.pelvivio.aps.trackandfield.network.purchase.NetworkOfflineException;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.widget.AnimatedNetworkImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.network.ApiClient;
import app.imagecache.BitmapLruCache;
import app.imagecache.OkUrlClient;

/**
 * The fragment is its own Retrofit Callback, so the API response arrives in success or failure,
 * and its own refresh listener, so a pull calls loadApps.
 */
public class OtherAppsFragment extends BaseMainFragment implements Callback, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = OtherAppsFragment.class.getSimpleName();
    /**
     * Assigned to navId in the constructor.
     */
    public static final int FRAGMENT_TAG = 7;
    public MiscApi miscApi;
    public ListView listView;
    public AppListAdapter adapter;
    /**
     * Null until the first successful response; the adapter counts a null value as zero rows.
     */
    public OtherAppsResults results;
    public RequestQueue requestQueue;
    public BitmapLruCache imageCache;
    public ImageLoader imageLoader;
    /**
     * Prefix joined to each item's relative icon path in getView.
     */
    public String baseUrl;
    public SwipeRefreshLayout swipeRefresh;

    public OtherAppsFragment() {
        navId = FRAGMENT_TAG;
        // The title is the simple class name until onResume sets the string resource.
        title = TAG;
    }

    public static OtherAppsFragment newInstance() {
        return new OtherAppsFragment();
    }

    public void loadApps() {
        // When offline, the API is never called: a network error wrapping NetworkOfflineException
        // is built and logged through the same SyncService message mapping that failure uses.
        if (!ApiClient.isOnline) {
            swipeRefresh.setRefreshing(false);
            RetrofitError error = RetrofitError.networkError(null,
                    new NetworkOfflineException());
            swipeRefresh.setRefreshing(false);
            Log.e("SyncService",
                    SyncService.showErrorMessage(
                            SyncService.toErrorCode(error)), error);
            return;
        }
        // Shown here and cleared only in success or failure, so every request leaves the spinner
        // off once it ends.
        swipeRefresh.setRefreshing(true);
        miscApi.getActiveAndroidAppData(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base URL for icons comes from the application object, asked with a null argument.
        String appName = ((TrackAndFieldApplication) getActivity()
                .getApplication()).getBaseUrl(null);
        baseUrl = appName;
        miscApi = ApiClient.createService(MiscApi.class);
        requestQueue = Volley.newRequestQueue(getActivity(),
                new OkUrlClient());

        imageCache = new BitmapLruCache(0.1F);
        // The ImageLoader checks imageCache before sending a request through requestQueue, so
        // recycled rows can reuse icons already fetched.
        imageLoader = new ImageLoader(requestQueue,
                imageCache);

        // Needs swipeRefresh, which onCreateView has already created because it runs before
        // onActivityCreated.
        loadApps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_other_apps, container,
                false);
        listView = (ListView) v.findViewById(R.id.listViewOtherApps);
        adapter = new AppListAdapter();
        View emptyView = v.findViewById(R.id.emptyListView);
        // The empty view shows whenever getCount returns 0, for example before the first response
        // arrives.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // The adapter also handles row clicks, because it can map a position back to its item.
        listView.setOnItemClickListener(adapter);
        swipeRefresh = (SwipeRefreshLayout) v
                .findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.v3_swipe1,
                R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenuIfAttached();
        resetActionBar();
        setTitleResId(R.string.title_other_apps);
        clearNavigationState();
        // Registers this fragment as the main activity's active fragment on each resume.
        getMainActivity().activeFragment = this;
        getMainActivity().updateCurrentFragment(this);
    }

    @Override
    public void onStop() {
        clearNavCallback();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The queue is created again in onActivityCreated for each new view.
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so icon requests for rows of the discarded
            // view are not processed.
            requestQueue.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDrawerStateChanged(boolean isOpened) {
        // Restores this screen's title only when the drawer closes; opening the drawer leaves the
        // title as is.
        if (!isOpened) {
            setTitleResId(R.string.title_other_apps);
        }
    }

    @Override
    public void success(Object body, Response response) {
        // The body is cast to OtherAppsResults. Replacing the field and then notifying the adapter
        // makes the list re-read its count and rows.
        OtherAppsResults results = (OtherAppsResults) body;
        swipeRefresh.setRefreshing(false);
        this.results = results;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void failure(RetrofitError error) {
        // The previous results stay in place, so the list keeps showing the last data it loaded.
        swipeRefresh.setRefreshing(false);
        Log.e("SyncService",
                SyncService.showErrorMessage(SyncService.toErrorCode(error)),
                error);
    }

    /**
     * Caches a row's subviews. It is stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public AnimatedNetworkImageView thumbnail;
        public TextView titleView;
        public TextView detailsView;
    }

    /**
     * An inner class, so it reads the outer fragment's results, baseUrl and imageLoader directly.
     */
    public class AppListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        public LayoutInflater inflater;

        public AppListAdapter() {
            super();
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Returns 0 if results, its inner results or the app array is null; for example, a
            // response whose linkedAppInfo is null gives an empty list.
            return results != null
                    && results.getResults() != null
                    && results.getResults().getLinkedAppInfo() != null ? results
                    .getResults().getLinkedAppInfo().length
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes results is non-null. The ListView asks only for positions below getCount,
            // which is 0 in that case.
            return results.getResults().getLinkedAppInfo()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated and given a holder only when no recycled view is passed in;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.other_apps_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = (AnimatedNetworkImageView) convertView
                        .findViewById(R.id.imageViewAppIcon);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.textViewTitle);
                holder.detailsView = (TextView) convertView
                        .findViewById(R.id.textViewDetails);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OtherAppsResults.AppData item = results.getResults().getLinkedAppInfo()[position];
            // A recycled row gets a new URL and loader before loadImageIfNeeded runs, so its icon
            // matches the current item.
            holder.thumbnail.imageUrl = baseUrl + item.getLargeIconURL();
            holder.thumbnail.imageLoader = imageLoader;
            holder.thumbnail.loadImageIfNeeded(false);
            holder.titleView.setText(item.getAppName());
            holder.detailsView.setText(item.getAppShortDesc());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            OtherAppsResults.AppData item = (OtherAppsResults.AppData) getItem(position);
            // The app id is appended directly after the resource string, and ACTION_VIEW lets the
            // system choose what opens the URL.
            String url = OtherAppsFragment.this.getString(R.string.active_app_detail_page)
                    + item.getAppID();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture reruns the same online check and request as the first load.
        loadApps();
    }
}
