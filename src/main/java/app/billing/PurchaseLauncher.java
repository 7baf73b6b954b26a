package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;

import app.billing.model.BillingRequest;

import d.b.a.a.g0;
import d.b.a.a.h0;
import d.b.a.a.u;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys request.productId: first asks for its details under "subs", then builds buy-intent extras
 * and starts ProxyBillingActivity with the returned PendingIntent. Failures after the argument
 * checks are passed to client.d_4.b.a.a with a u constant, and the method returns early.
 */
public class PurchaseLauncher implements BillingCallback {

    public final BillingRequest request;
    public final Activity activity;

    public PurchaseLauncher(BillingApi api, BillingRequest request,
                            Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSetupFinished(d.b.a.a.c_2 billingClient) {
        // The details query only ever asks for this one product id.
        String productId = request.productId;

        d.b.a.a.k params = new d.b.a.a.k();
        params.a = "subs";
        params.b = new ArrayList<>(Collections.singletonList(productId));

        // Runs when the details query answers. A null or empty list ends the launch without
        // reporting anything.
        d.b.a.a.l skuDetailsListener = (billingResult, skuDetailsList) -> {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                return;
            }

            // Only the first returned entry is purchased, even if more come back.
            d.b.a.a.j details = skuDetailsList.get(0);

            ArrayList<d.b.a.a.j> detailList = new ArrayList<>();
            detailList.add(details);

            // validate the requested SKUs
            if (detailList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // Entries whose b() is "play_pass_subs" are exempt from both the same-value check and
            // the same-package check.
            if (detailList.size() > 1) {
                d.b.a.a.j firstDetails = detailList.get(0);
                String firstType = firstDetails.b();
                for (int i = 0; i < detailList.size(); i++) {
                    d.b.a.a.j other = detailList.get(i);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstType.equals(other.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = firstDetails.c();
                for (int i = 0; i < detailList.size(); i++) {
                    d.b.a.a.j other = detailList.get(i);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstPackage.equals(other.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            d.b.a.a.f_2 billingFlowParams = new d.b.a.a.f_2();
            // a is true whenever the first entry's c() is non-empty. That alone makes
            // hasExtraParams true below, so client.k is then required.
            billingFlowParams.a = !detailList.get(0).c().isEmpty();
            billingFlowParams.b = null;
            billingFlowParams.e = null;
            billingFlowParams.c = null;
            billingFlowParams.d = null;
            billingFlowParams.f = 0;
            billingFlowParams.g = detailList;
            billingFlowParams.h = false;

            // launch the billing flow
            d.b.a.a.d_2 client = (d.b.a.a.d_2) billingClient;
            // A client whose a() is false reports u.l and sends nothing.
            if (!client.a()) {
                client.d_4.b.a.a(u.l, null);
                return;
            }

            ArrayList<d.b.a.a.j> items = new ArrayList<>();
            items.addAll(billingFlowParams.g);
            d.b.a.a.j firstItem = items.get(0);
            String skuType = firstItem.b();
            // A "subs" item is refused with u.n unless client.h is set.
            if (skuType.equals("subs") && !client.h) {
                d.d.a.b.f.g.a_2.b("BillingClient", "Current client doesn't support subscriptions.");
                client.d_4.b.a.a(u.n, null);
                return;
            }

            String replaceSku = billingFlowParams.c;
            if (replaceSku != null && !client.i) {
                d.d.a.b.f.g.a_2.b("BillingClient",
                        "Current client doesn't support subscriptions update.");
                client.d_4.b.a.a(u.o, null);
                return;
            }

            // If any of these is set, client.k is required; otherwise u.g is reported before any
            // request is built.
            boolean hasExtraParams = billingFlowParams.h || billingFlowParams.b != null
                    || billingFlowParams.e != null || billingFlowParams.f != 0 || billingFlowParams.a;
            if (hasExtraParams && !client.k) {
                d.d.a.b.f.g.a_2.b("BillingClient",
                        "Current client doesn't support extra params for buy intent.");
                client.d_4.b.a.a(u.g, null);
                return;
            }

            if (items.size() > 1 && !client.p) {
                d.d.a.b.f.g.a_2.b("BillingClient",
                        "Current client doesn't support multi-item purchases.");
                client.d_4.b.a.a(u.p, null);
                return;
            }

            // Joins the items with ", " for log lines, using each item's string form; two items
            // give "x, y".
            String skuText = "";
            for (int i = 0; i < items.size(); i++) {
                skuText = skuText + items.get(i);
                if (i < items.size() - 1) {
                    skuText = skuText.concat(", ");
                }
            }
            d.d.a.b.f.g.a_2.a("BillingClient",
                    "Constructing buy intent for " + skuText + ", item type: " + skuType);

            Future future;
            // With client.k, the request goes as a Bundle of extras through g0. Without it, h0 is
            // used only when a replacement SKU is set, and m otherwise.
            if (client.k) {
                boolean pendingPurchasesSupported = client.l;
                boolean pendingPurchasesEnabled = client.q;
                Bundle bundle = new Bundle();
                bundle.putString("playBillingLibraryVersion", client.b);
                int prorationMode = billingFlowParams.f;
                // Zero means no proration mode, so the key is left out.
                if (prorationMode != 0) {
                    bundle.putInt("prorationMode", prorationMode);
                }
                if (!TextUtils.isEmpty(billingFlowParams.b)) {
                    bundle.putString("accountId", billingFlowParams.b);
                }
                if (!TextUtils.isEmpty(billingFlowParams.e)) {
                    bundle.putString("obfuscatedProfileId", billingFlowParams.e);
                }
                if (billingFlowParams.h) {
                    bundle.putBoolean("vr", true);
                }
                if (!TextUtils.isEmpty(billingFlowParams.c)) {
                    bundle.putStringArrayList("skusToReplace",
                            new ArrayList<>(Arrays.asList(new String[]{billingFlowParams.c})));
                }
                if (!TextUtils.isEmpty(billingFlowParams.d)) {
                    bundle.putString("oldSkuPurchaseToken", billingFlowParams.d);
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("oldSkuPurchaseId", null);
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("paymentsPurchaseParams", null);
                }
                // Both client flags must be set for pending purchases to be requested.
                if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                    bundle.putBoolean("enablePendingPurchases", true);
                }

                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                ArrayList<String> offerIdTokens = new ArrayList<>();
                ArrayList<String> offerIds = new ArrayList<>();
                ArrayList<Integer> offerTypes = new ArrayList<>();
                boolean hasOfferIdToken = false;
                boolean hasOfferId = false;
                boolean hasOfferType = false;
                // The three offer lists get one entry per item, empty or zero included, so their
                // indices line up with items. skuDetailsTokens collects only non-empty tokens.
                for (int i = 0; i < items.size(); i++) {
                    d.b.a.a.j item = items.get(i);
                    if (!item.b.optString("skuDetailsToken").isEmpty()) {
                        skuDetailsTokens.add(item.b.optString("skuDetailsToken"));
                    }
                    String offerIdToken = "";
                    // offer_id_token comes from item.a parsed as JSON. A parse failure leaves the
                    // token empty instead of aborting the launch.
                    try {
                        offerIdToken = new JSONObject(item.a).optString("offer_id_token");
                    } catch (JSONException e) {
                        // keep the empty token
                    }
                    String offerId = item.b.optString("offer_id");
                    int offerType = item.b.optInt("offer_type");
                    offerIdTokens.add(offerIdToken);
                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                    offerIds.add(offerId);
                    hasOfferId |= !TextUtils.isEmpty(offerId);
                    offerTypes.add(offerType);
                    hasOfferType |= offerType != 0;
                }
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                }
                // A non-empty offer token without client.n support aborts with u.h.
                if (hasOfferIdToken) {
                    if (!client.n) {
                        client.d_4.b.a.a(u.h, null);
                        return;
                    }
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                }
                // Each offer list is attached only when at least one of its entries is non-empty
                // or non-zero.
                if (hasOfferId) {
                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                }
                if (hasOfferType) {
                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                }

                boolean hasPackageName;
                if (!TextUtils.isEmpty(firstItem.c())) {
                    bundle.putString("skuPackageName", firstItem.c());
                    hasPackageName = true;
                } else {
                    hasPackageName = false;
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null);
                }

                // The first item travels as the main SKU, and the rest go into additionalSkus with
                // types matched by index. Three items give two-element lists.
                if (items.size() > 1) {
                    ArrayList<String> additionalSkus = new ArrayList<>(items.size() - 1);
                    ArrayList<String> additionalSkuTypes = new ArrayList<>(items.size() - 1);
                    for (int i = 1; i < items.size(); i++) {
                        additionalSkus.add(items.get(i).a());
                        additionalSkuTypes.add(items.get(i).b());
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                }

                // A PROXY_PACKAGE extra on the activity's intent is forwarded along with that
                // package's version name. An unknown package sends the text "package not found"
                // instead of failing.
                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                    bundle.putString("proxyPackage", proxyPackage);
                    try {
                        bundle.putString("proxyPackageVersion",
                                client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        bundle.putString("proxyPackageVersion", "package not found");
                    }
                }

                // Takes the first version the flags allow. 15 needs client.o and a package name, 9
                // needs client.l, 7 needs h, and 6 is the fallback.
                int apiVersion = client.o && hasPackageName ? 15
                        : client.l ? 9 : billingFlowParams.h ? 7 : 6;
                future = client.e(new g0(client, apiVersion, firstItem, skuType, billingFlowParams, bundle),
                        5000L, null);
            } else {
                future = replaceSku != null
                        ? client.e(new h0(client, billingFlowParams, firstItem), 5000L, null)
                        : client.e(new d.b.a.a.m(client, firstItem, skuType), 5000L, null);
            }

            try {
                // Blocks the calling thread for up to 5000 ms waiting for the response Bundle.
                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                int responseCode = d.d.a.b.f.g.a_2.d(response, "BillingClient");
                d.d.a.b.f.g.a_2.e(response, "BillingClient");
                // A non-zero code is wrapped in a g_2 and reported, and no activity is started.
                if (responseCode != 0) {
                    d.d.a.b.f.g.a_2.b("BillingClient",
                            "Unable to buy item, Error response code: " + responseCode);
                    d.b.a.a.g_2 errorResult = new d.b.a.a.g_2();
                    errorResult.a = responseCode;
                    client.d_4.b.a.a(errorResult, null);
                    return;
                }
                // The PendingIntent under BUY_INTENT is handed to ProxyBillingActivity, which is
                // started from the given activity.
                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                activity.startActivity(intent);
            } catch (TimeoutException | CancellationException e) {
                d.d.a.b.f.g.a_2.b("BillingClient",
                        "Time out while launching billing flow: ; for sku: " + skuText
                                + "; try to reconnect");
                client.d_4.b.a.a(u.m, null);
                return;
            } catch (Exception e) {
                d.d.a.b.f.g.a_2.b("BillingClient",
                        "Exception while launching billing flow: ; for sku: " + skuText
                                + "; try to reconnect");
                client.d_4.b.a.a(u.l, null);
                return;
            }
            d.b.a.a.g_2 okResult = u.k;
        };

        // The whole purchase flow runs inside the listener, after the details query answers.
        billingClient.b(params, skuDetailsListener);

    }
}
