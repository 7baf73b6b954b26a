/*
 * Runs the same subscription flow as the dialog version, but as a plain embedded fragment that
 * always uses the base layout. Clicking a button purchases a fixed product id directly. The
 * buttons stay disabled until setTextAndEnable runs, and each resume shows or hides the purchase
 * layout according to billing readiness, then queries prices through SubscriptionPriceListener.
 * Purchase outcomes reach statusListener, which the host must set before a purchase completes.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingApi;
import app.billing.BillingManager;
import app.billing.BillingStorage;
import app.billing.PurchaseLauncher;
import app.billing.PurchaseListener;
import app.billing.model.BillingRequest;
import app.billing.model.BillingResult;
import app.billing.model.SubscribeResult;
import app.holders.ToggleEvent;

public class SubscribeFragment extends Fragment {

    public static final String TAG = SubscribeFragment.class.getSimpleName();
    public View rootView;
    /**
     * Receives true or false from the PurchaseListener installed in purchase.
     */
    public SubscribeStatusListener statusListener;
    public View monthButton, annualButton;


    public interface SubscribeStatusListener {
        void onSubscriptionResult(boolean success);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView comes from onCreateView, which runs before onActivityCreated.
        monthButton = rootView.findViewById(R.id.monthSubscribeButton);
        annualButton = rootView.findViewById(R.id.annualSubscribeButton);

        monthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button purchases one fixed product id, the same ids queried in onResume.
                purchase("com.pelvivio.aps.trackfield.subscriptions.monthly045");
            }
        });

        annualButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                purchase("com.pelvivio.aps.trackfield.subscriptions.annual10");
            }
        });

        // Disabled until setTextAndEnable enables them.
        monthButton.setEnabled(false);
        annualButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        // Always the base layout; unlike the dialog version, nothing here chooses the layout.
        rootView = inflater.inflate(R.layout.fragment_subscribe_base, container, false);
        return rootView;
    }

    /**
     * Toggles two layouts in opposite directions and skips any view that is missing; rootView must
     * be non-null.
     */
    public static void setUnavailableState(SubscribeFragment fragment, boolean unavailable) {
        View unavailableView = fragment.rootView.findViewById(R.id.unavailableSubscribeLayout);
        View subscribeView = fragment.rootView.findViewById(R.id.subscribeLayout);
        if (unavailable) {
            if (unavailableView != null)
                unavailableView.setVisibility(View.VISIBLE);
            if (subscribeView != null)
                subscribeView.setVisibility(View.GONE);
        } else {
            if (unavailableView != null)
                unavailableView.setVisibility(View.GONE);
            if (subscribeView != null)
                subscribeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets text only if the view exists, but always enables both buttons, which must already be
     * bound in onActivityCreated.
     */
    public static void setTextAndEnable(SubscribeFragment fragment, int txtId, String text) {
        if (fragment.rootView != null) {
            TextView txtView = (TextView) fragment.rootView.findViewById(txtId);
            if (txtView != null)
                txtView.setText(text);
        }
        fragment.monthButton.setEnabled(true);
        fragment.annualButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (statusListener != null) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.dynamicRefreshLayout);
        }

        View unavailableView = rootView.findViewById(R.id.cannotSubscribeLayout);
        View subscribeView = rootView.findViewById(R.id.subscribeLayout);

        // The visible layout follows BillingApi readiness, checked again on each resume.
        if (!BillingApi.getInstance().isReady()) {
            if (unavailableView != null)
                unavailableView.setVisibility(View.VISIBLE);
            if (subscribeView != null)
                subscribeView.setVisibility(View.GONE);
        } else {
            if (unavailableView != null)
                unavailableView.setVisibility(View.GONE);
            if (subscribeView != null)
                subscribeView.setVisibility(View.VISIBLE);
        }

        // Both ids are always added, so the query always runs with two product ids.
        List<String> productIds = new ArrayList<String>();
        productIds.add("com.pelvivio.aps.trackfield.subscriptions.monthly045");
        productIds.add("com.pelvivio.aps.trackfield.subscriptions.annual10");

        if (productIds.size() > 0) {
            String[] skus = productIds.toArray(new String[productIds.size()]);
            SubscriptionPriceListener subscriptionPriceListener = new SubscriptionPriceListener(this);
            BillingApi.getInstance().queryProductInfo(skus, subscriptionPriceListener);
        }
    }

    public final void purchase(String productID) {
        // An empty id shows a toast and returns before any billing call.
        if (TextUtils.isEmpty(productID)) {
            Toast.makeText(getActivity(), "Get subscription information failed!", Toast.LENGTH_SHORT).show();
            return;
        }

        BillingRequest req = new BillingRequest();
        req.productId = productID;

        BillingApi billingApi = BillingApi.getInstance();
        PurchaseListener billingListener = new PurchaseListener() {
            @Override
            public void onProductsLoaded(List<BillingResult> products) {
                //Not used in this case
            }

            @Override
            public void onPurchaseError(BillingResult result) {
                // Only a non-null result with code 80002 is cast, saved and reported as true,
                // followed by a ToggleEvent; every other result reports false.
                if (result != null && result.responseCode == 80002) {
                    //Successful subscription
                    SubscribeResult subscribeResult = (SubscribeResult) result;
                    BillingStorage.getInstance().saveSubscription(subscribeResult);
                    // requireActivity throws if the fragment was detached before the billing
                    // result arrived.
                    Toast.makeText(getActivity(), requireActivity().getString(R.string.toast_subscription_success), Toast.LENGTH_SHORT).show();
                    statusListener.onSubscriptionResult(true);
                    ToggleEvent.post(true);
                } else {
                    Log.w(TAG, "Subscription failed");
                    statusListener.onSubscriptionResult(false);
                }
            }
        };
        FragmentActivity activity = requireActivity();
        BillingManager billingManager = billingApi.billingManager;
        if (billingManager != null) {
            // Overwrites any listener on the shared BillingApi. A null billingManager means no
            // purchase launches and statusListener is never called.
            billingApi.listener = billingListener;
            billingManager.runWhenReady(new PurchaseLauncher(billingApi, req, activity));
        }
    }
}
