// Stand-in for Google Play Billing (com.android.billingclient), which is not served here.
// It answers as a store where nothing is paid: the connection is OK, the product details come
// from its catalogue (assets/brasaria_products.json, the file the server stand-in reads too), no
// purchase is owned and every purchase flow ends in USER_CANCELED. Answers arrive on the main
// looper. Tests alone may install a paying store with setStore().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /**
     * Only five of the library's response codes are defined here, each with the library's value.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** What the store behind the client does with money. */
    public interface Store {
        /** The purchases a flow for this product brings, or null where the buyer cancels. */
        List<Purchase> buy(SkuDetails sku, String obfuscatedAccountId, String obfuscatedProfileId);

        /** The purchases owned of one type (SkuType), not consumed. */
        List<Purchase> owned(String skuType);

        /** False where the token is not owned. */
        boolean consume(String purchaseToken);

        boolean acknowledge(String purchaseToken);
    }

    private static final Store UNPAID = new Store() {
        public List<Purchase> buy(SkuDetails sku, String accountId, String profileId) {
            return null;
        }

        public List<Purchase> owned(String skuType) {
            return Collections.emptyList();
        }

        public boolean consume(String purchaseToken) {
            return false;
        }

        public boolean acknowledge(String purchaseToken) {
            return false;
        }
    };

    private static Store store = UNPAID;

    /** For tests alone: a paying store; null brings back the unpaid one. */
    public static void setStore(Store paying) {
        store = paying == null ? UNPAID : paying;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SkuDetails> catalogue = new ArrayList<SkuDetails>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        try {
            InputStream in = context.getAssets().open("brasaria_products.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray products = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < products.length(); i++) {
                catalogue.add(new SkuDetails(products.getJSONObject(i)));
            }
        } catch (Exception e) {
            System.out.println("BillingClient stand-in: no catalogue, " + e);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Always builds here, and enablePendingPurchases does nothing; the library's build throws
         * IllegalArgumentException where no listener was set or pending purchases were not
         * enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * The stateListener never gets onBillingServiceDisconnected here, while the library calls it
     * when the link to the store is lost.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED, ready ? "" : "not connected");
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        main.post(new Runnable() {
            public void run() {
                List<SkuDetails> found = new ArrayList<SkuDetails>();
                for (SkuDetails sku : catalogue) {
                    if (sku.getType().equals(params.skuType) && params.skus.contains(sku.getSku())) {
                        found.add(sku);
                    }
                }
                BillingResult result = result(BillingResponseCode.OK);
                detailsListener.onSkuDetailsResponse(result, ready ? found : null);
            }
        });
    }

    /**
     * The activity is ignored here; the library opens its purchase screen from it.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.OK);
        }
        main.post(new Runnable() {
            public void run() {
                String sku = params.skuDetails.getSku();
                for (Purchase owned : store.owned(params.skuDetails.getType())) {
                    if (owned.getSkus().contains(sku)) {
                        listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                        return;
                    }
                }
                List<Purchase> bought = store.buy(params.skuDetails, params.accountId, params.profileId);
                listener.onPurchasesUpdated(result(bought == null ? BillingResponseCode.USER_CANCELED
                        : BillingResponseCode.OK), bought);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener purchasesListener) {
        main.post(new Runnable() {
            public void run() {
                purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                        ready ? new ArrayList<Purchase>(store.owned(skuType)) : null);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        main.post(new Runnable() {
            public void run() {
                boolean done = ready && store.consume(params.purchaseToken);
                consumeListener.onConsumeResponse(result(done ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener acknowledgeListener) {
        main.post(new Runnable() {
            public void run() {
                boolean done = ready && store.acknowledge(params.purchaseToken);
                acknowledgeListener.onAcknowledgePurchaseResponse(result(done ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED));
            }
        });
    }
}
