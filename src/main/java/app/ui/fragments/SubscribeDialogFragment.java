/*
 * Offers monthly and annual subscription purchases inside a dialog. On each resume it shows or
 * hides the purchase options according to whether the billing client is ready, and queries product
 * info for two product ids. newInstance stores the callback; useSubscribeBase, title and
 * cancelListener must be set before the dialog is created, because onCreateDialog reads them then.
 * Both buttons start disabled and become enabled only through setTextAndEnable. purchase installs
 * a PurchaseListener on the shared BillingApi singleton, and the outcome reaches the callback from
 * there.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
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

public class SubscribeDialogFragment extends DialogFragment {

    /**
     * onLayoutReady receives the refresh layout looked up in onResume, which is null if the layout
     * lacks that id. onSubscribeResult receives the purchase outcome.
     */
    public interface SubscribeCallback {
        void onSubscribeResult(boolean succeed);
        void onLayoutReady(SwipeRefreshLayout refreshLayout);
    }
    public static final String TAG = SubscribeDialogFragment.class.getSimpleName();
    public View rootView, monthButton, annualButton;
    public SubscribeCallback callback;
    public OnDialogCancelListener cancelListener;
    /**
     * Selects the base layout or the standard layout in both onCreateDialog and onCreateView.
     */
    public boolean useSubscribeBase = false;
    /**
     * A null or empty title leaves the dialog without a title.
     */
    public String title = null;

    public static SubscribeDialogFragment newInstance(SubscribeCallback callbacks) {
        SubscribeDialogFragment f = new SubscribeDialogFragment();
        f.callback = callbacks;
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is whichever layout was inflated last: onCreateView's layout when
        // useSubscribeBase is false, otherwise the one onCreateDialog set on the dialog.
        monthButton = rootView.findViewById(R.id.monthSubscribeButton);
        annualButton = rootView.findViewById(R.id.annualSubscribeButton);

        // Each button gets its own listener class, and each is given this fragment.
        monthButton.setOnClickListener(new SubscribeClickListener(this));
        annualButton.setOnClickListener(new SubscribeClickListener2(this));

        // Both buttons stay disabled until setTextAndEnable runs for this fragment.
        monthButton.setEnabled(false);
        annualButton.setEnabled(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers back-press and outside-touch cancels. The neutral button reaches the same
        // listener separately.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (useSubscribeBase) {
            rootView = View.inflate(getActivity(), R.layout.fragment_subscribe_base, null);
        } else {
            rootView = View.inflate(getActivity(), R.layout.fragment_subscribe, null);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(rootView);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // The Cancel button is added only if cancelListener was set before creation. A click
        // relays to the listener, and AlertDialog then dismisses itself.
        if (cancelListener != null) {
            builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });
        }

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (useSubscribeBase) {
            // With the base layout, this returns the default view, so the dialog keeps the layout
            // set in onCreateDialog.
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }

        return rootView;
    }

    /**
     * Shows one of the two layouts and hides the other, and skips any view the layout lacks.
     * rootView must already be set, because it is dereferenced without a check.
     */
    public static void setUnavailableState(SubscribeDialogFragment fragment, boolean unavailable) {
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
     * Text is set only if rootView and the view for txtId exist, but both buttons are enabled
     * either way. The buttons must already be bound, which happens in onActivityCreated.
     */
    public static void setTextAndEnable(SubscribeDialogFragment fragment, int txtId, String text) {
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
        if (callback != null) {
            // Looked up on every resume and passed on even when it is null.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.dynamicRefreshLayout);
            callback.onLayoutReady(refreshLayout);
        }

        View unavailableView = rootView.findViewById(R.id.cannotSubscribeLayout);
        View subscribeView = rootView.findViewById(R.id.subscribeLayout);

        // Readiness is checked again on each resume, so the visible layout follows the billing
        // client's current state.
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

        // Both ids are sent in a single query, and the listener holds this fragment so it can
        // update the dialog when results arrive.
        List<String> productIds = new ArrayList<>();
        if (!TextUtils.isEmpty("com.pelvivio.aps.trackfield.subscriptions.monthly045")) {
            productIds.add("com.pelvivio.aps.trackfield.subscriptions.monthly045");
        }
        if (!TextUtils.isEmpty("com.pelvivio.aps.trackfield.subscriptions.annual10")) {
            productIds.add("com.pelvivio.aps.trackfield.subscriptions.annual10");
        }
        if (productIds.size() > 0) {
            String[] skus = productIds.toArray(new String[productIds.size()]);
            SubscriptionListener subscriptionListener = new SubscriptionListener(this);
            BillingApi.getInstance().queryProductInfo(skus, subscriptionListener);
        }
    }

    public final void purchase(String productID) {
        // An empty product id shows a toast and starts no purchase.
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
                // Only a non-null result with response code 80002 is cast to SubscribeResult,
                // saved, shown in a toast, reported as true and posted as a ToggleEvent. Any other
                // result, including null, reports false.
                if (result != null && result.responseCode == 80002) {
                    //Successful subscription
                    SubscribeResult subscribeResult = (SubscribeResult) result;
                    BillingStorage.getInstance().saveSubscription(subscribeResult);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_subscription_success), Toast.LENGTH_SHORT).show();
                    callback.onSubscribeResult(true);
                    ToggleEvent.post(true);
                } else {
                    Log.w(TAG, "Subscription failed");
                    callback.onSubscribeResult(false);
                }
            }
        };
        // requireActivity throws IllegalStateException if the fragment is not attached.
        FragmentActivity activity = requireActivity();

        BillingManager billingManager = billingApi.billingManager;
        if (billingManager != null) {
            // The listener replaces any listener already on the shared BillingApi. If
            // billingManager is null, nothing launches and no callback fires.
            billingApi.listener = billingListener;
            billingManager.runWhenReady(new PurchaseLauncher(billingApi, req, activity));
        }
    }

    /**
     * Called for a back or outside cancel and for the neutral Cancel button alike.
     */
    public interface OnDialogCancelListener {
        void onCancel(DialogInterface dialog);
    }

}
