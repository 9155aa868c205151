/*
 * Robolectric tests that drive the Google Play payment path through SDKUtils entry points and
 * check what reaches Lua, the spreads callback, toasts and dialogs. logIn sets a fresh user before
 * each test. paying() installs a PayingStore as BillingClient's store. pay() then makes the SDK
 * buy through that store, and the store keeps what was bought, signed with TEST_KEY, so the SDK's
 * signature check can pass or, with badSign, fail. Afterwards the tests read the store's consumed
 * and acknowledged logs and its owned list to see what the SDK did with each purchase.
 */
package brasaria.android.channels.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sdk.util.SDKUtils;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppTestBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class GooglePlayBillingTest extends AppTestBase {
    /** The private key of the manifest's EncodedPublicKey, PKCS#8: it lives among the tests alone. */
    static final String TEST_KEY = "MIIEnKXDEXYHGmcmbkgZ1p5UDRNQHSBAGOdgfbFgFdMAWyXWDTJwoqI64oQ0iKaEFkL8Z0Sk9A8ONNBheQG3BPMoH0IuNMeD"
            + "vttaBT9yZJB8o4489MLh9yuaT3d7gpJSsKSAevK8e+/sKTIQeFYQoloaN3bxxaNBkA/jdCnLv52IpfT8D0/+47QsVKQ1lALi"
            + "fgniQ0O8vmTeKaru1cZb6Y9XeNG6Xm1H8oAd7nuBPUR6vsgQ69cUnpyp/EVep/0Gtwa4S69g9mrTKOWc8B8hCZZ8l0IodGAr"
            + "lV7bMzjACd4x9vNWhTjrZaoauJHeDDD/vcHzzueFs6bT4TH6enxZnnDsoNbc5Sn4L1/emtl/ee/pzOpBRWSytwuNYrWXh0mo"
            + "G9yIfCpIJfVROBKZdqEHYtmCBhRlwMxKMZkMeO9XaUzefojHH084v1uLfRTnagi5z58B81iD3PBRh70rFFqWBS8KMAtaLtGD"
            + "jZb20EXm2VqsGgo2pWMUmf585GkxKfWT5J8EsEROEUgIZ+iyUGXB142Y/kHsCIYx6Ic1h2VqxuJyHTP3+9qDZf2rbTGOjjyY"
            + "VNYzz25knWz89u0wYOuJQ/RQLu0gtVJD6B9fsFPY+KnLMp9F7lneK/0FrFSknLH3CspmgztZjJjEEnGRpwI5WZvILJ5SRuaC"
            + "pGsxmC8/6dCv+cy3wZAPif2VZDYImwBCrQRoxWm2G0BAMFB9GxUlYzXL2GHTZmuY5rLo7MsZFUGDrXH13/p9LPlTLgKbuZLZ"
            + "C8kpxVOqYSE4zrKJQTVrtyOwceUd/RKy9lo7MFElwHnva9L74aGj14sQ6zMO57NBli+FbT+5M5AvwIkb1Vkh3auBujoGq96o"
            + "hZ9nqa1FshsW5DJeuHBi6nTTASCmZLP0HcMuB7lSwxC4ou1hVVoJhPr3MiNJcVNyAbliCshAJYKE47UGJcUFF+h5L5ua36xp"
            + "yTGfW4tMxuAHM21/uYOByN3sZpN5PkYtWDrLEr3kJkufQY/JfBfPGRqQbwZgCdVjvulOF7hYqpi8r7t6hS0wG5JOY/cVTa87"
            + "lfZYoSiNq0sBqcCjijDj4eeNo6/icdRGS+xPUfw8mjTSmFNitP8OZgr1NhqpGdGkvNiVEjRDliDByvssd4XoAJxQ1gRg1Rru"
            + "G7bbJrGRwkHZ3uIPAJi4F1wQlAmXX6oJk85LuZORiPhudtFaiUiEzxNfm4JRSO4y2ddzXl0/51AcaKsdu7UOGZrCcCkg3flu"
            + "H/TiGS4FLBMD9rSveJQEkZNPRvNMRt4d9AATY1+cRvZlyxpwRmyOaj1I3DoIXMzu9Z5N1EjjAYWf+TyhxfiFzdqQP1ZGgAdp"
            + "dOZYmtPqYmXvTDPM+UxpS4bZ34x/jT56/sMEbSU7GBFpZ1q1bK8SR0pUjd+bnl6v4emXK0XTsCLmLH2m1dkZFksu6Ym84aq2"
            + "grJpZodKxKPJiwO5414Rw7x+SKO+W4tN28tmllU0uUQvcOgaYHF4XO0so8q0+04i9uwx+JopTCnDjXfIqv5oWFAvzmRVl0zL"
            + "/3eAsFKJR8es8gTbUez+rhwt5YkI0a/5cvEJPEUjsJ5AM4rZ74CT9ldT+K7+6ZFE4YQHyfc6fHR7x29WDnBNnKL=";

    /** A paying Google Play of these tests: it sells, keeps what is owned and signs with TEST_KEY. */
    static class PayingStore implements BillingClient.Store {
        /**
         * Purchases the store reports as owned, in the order they were made; consume removes them,
         * and complete replaces one at the same index.
         */
        final List<Purchase> owned = new ArrayList<Purchase>();
        /**
         * Maps each purchase token to its sku type so owned(skuType) can filter. Entries are never
         * removed, so a token stays known after its purchase is consumed.
         */
        final Map<String, String> types = new HashMap<String, String>();
        /**
         * Every token passed to consume, in call order, whether or not it matched a purchase.
         */
        final List<String> consumed = new ArrayList<String>();
        final List<String> acknowledged = new ArrayList<String>();
        /**
         * State given to purchases made through buy; setting PENDING makes the next buy return a
         * purchase still waiting for payment.
         */
        int state = Purchase.PurchaseState.PURCHASED;
        /**
         * When true, sign appends a space to the signed text but not to the JSON kept in the
         * Purchase, so the signature no longer matches that JSON.
         */
        boolean badSign;
        /**
         * accountId and profileId from the latest buy, which tests compare with the logged-in user
         * and the order's ssid.
         */
        String account;
        String profile;

        Purchase own(String type, String sku, String profileId, int purchaseState) throws Exception {
            String token = "t" + System.nanoTime();
            Purchase purchase = sign(new JSONObject().put("orderId", "GPA." + token).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", purchaseState)
                    .put("purchaseToken", token).put("obfuscatedProfileId", profileId));
            types.put(token, type);
            owned.add(purchase);
            return purchase;
        }

        /**
         * Signs the UTF-8 bytes of json's text with SHA1withRSA. The Purchase is built from the
         * same object's toString, so unless badSign is set the signed text and the original JSON
         * are identical.
         */
        Purchase sign(JSONObject json) throws Exception {
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(TEST_KEY))));
            rsa.update((json + (badSign ? " " : "")).getBytes("UTF-8"));
            return new Purchase(json.toString(), Base64.getEncoder().encodeToString(rsa.sign()));
        }

        /** The pending payment of that purchase has come in. */
        void complete(Purchase pending) throws Exception {
            // Re-signs the purchase with purchaseState 1, keeping its token and type entry.
            // pending must still be in owned; otherwise indexOf gives -1 and set throws
            // IndexOutOfBoundsException.
            owned.set(owned.indexOf(pending), sign(new JSONObject(pending.getOriginalJson()).put("purchaseState", 1)));
        }

        /**
         * Records who bought, then owns one purchase of the sku's type in the current state and
         * returns it as a one-element list. A signing exception is rethrown as
         * IllegalStateException.
         */
        public List<Purchase> buy(SkuDetails sku, String accountId, String profileId) {
            account = accountId;
            profile = profileId;
            try {
                return Collections.singletonList(own(sku.getType(), sku.getSku(), profileId, state));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public List<Purchase> owned(String skuType) {
            List<Purchase> list = new ArrayList<Purchase>();
            for (Purchase purchase : owned) {
                // Every purchase here came from own, and complete keeps the token, so each one's
                // token has an entry in types.
                if (types.get(purchase.getPurchaseToken()).equals(skuType)) {
                    list.add(purchase);
                }
            }
            return list;
        }

        public boolean consume(String token) {
            consumed.add(token);
            // Removes every owned purchase with that token and returns whether any was removed, so
            // consuming the same token twice returns false the second time.
            return owned.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
        }

        public boolean acknowledge(String token) {
            acknowledged.add(token);
            // Succeeds for any token own ever issued, even one already consumed, since types is
            // never pruned.
            return types.containsKey(token);
        }
    }

    /**
     * Stays null until a test calls paying(); the first test never does.
     */
    private PayingStore store;
    private String user;

    @Before
    public void logIn() {
        // A new user id for each test; paidInAppIsCheckedThenConsumed checks that it reaches buy
        // as accountId.
        user = "g" + System.nanoTime();
        Brasaria_Entry_Model.getInstance().userInfo.set(user, "token", "player");
    }

    private PayingStore paying() {
        // A second call replaces the store, so earlier owned purchases and logs are gone from the
        // new one.
        store = new PayingStore();
        BillingClient.setStore(store);
        return store;
    }

    /**
     * Pays 120 JPY for propId through SDKUtils.pay and parses the JSON Lua gets for the given
     * type. The tests pass 8 where they expect code "0" and 9 for a cancel or failure. It settles
     * afterwards so work after the answer finishes before the asserts.
     */
    private JSONObject pay(String propId, int type) throws Exception {
        Cocos2dxLuaJavaBridge.calls(true);
        SDKUtils.pay(map("propId", propId, "chargeCash", "120", "currencyType", "JPY", "propName", "gems"));
        JSONObject answer = new JSONObject(lua(type));
        settle();
        return answer;
    }

    /** Waits up to 5 s for the spreads callback to hear of id and returns what it heard. */
    private String spread(String id) throws Exception {
        // Entries have the form "id value". A matched entry is removed, so a later spread(id)
        // waits for a new report; returning right after the remove ends the iteration. For
        // example, "GooglePointsCodeResume 1" gives "1".
        for (int i = 0; i < 100; i++) {
            settle();
            for (String heard : spreads) {
                if (heard.startsWith(id + " ")) {
                    spreads.remove(heard);
                    return heard.substring(id.length() + 1);
                }
            }
        }
        throw new AssertionError(id + " never reached the spreads callback; it had " + spreads);
    }

    /**
     * data[0] is the channel function name, which is also the prefix the callback reports under.
     */
    private String channel(String... data) throws Exception {
        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads(data);
        return spread(data[0]);
    }

    /**
     * No store is installed here: a known product gets cancel code 103 with an ssid starting "BR",
     * and gem_999 fails with -4.
     */
    @Test
    public void unpaidStoreCancelsAndAProductItLacksFails() throws Exception {
        JSONObject canceled = pay("gem_60", 9);
        assertEquals("103", canceled.getString("code"));
        assertTrue(canceled.getString("ssid").startsWith("BR"));
        assertEquals("-4", pay("gem_999", 9).getString("code"));
    }

    /**
     * A paid consumable goes through with code 0; its ssid reaches the store as profileId, the
     * user as accountId, and exactly one consume empties owned.
     */
    @Test
    public void paidInAppIsCheckedThenConsumed() throws Exception {
        paying();
        JSONObject paid = pay("gem_60", 8);
        assertEquals("0", paid.getString("code"));
        assertEquals(paid.getString("ssid"), store.profile);
        assertEquals(user, store.account);
        assertEquals(1, store.consumed.size());
        assertTrue(store.owned.isEmpty());
    }

    /**
     * With a signature that does not match, the payment fails with -4 and the purchase is neither
     * consumed nor removed.
     */
    @Test
    public void badSignatureFailsAndIsKept() throws Exception {
        paying().badSign = true;
        assertEquals("-4", pay("gem_60", 9).getString("code"));
        assertEquals(1, store.owned.size());
        assertTrue(store.consumed.isEmpty());
    }

    /**
     * A pending buy answers 0 with the pending toast and is not consumed. Once completed, a query
     * before role data is submitted still leaves it unconsumed. After submitExtraData with type 2,
     * the query consumes it; the loop allows up to 20 settles.
     */
    @Test
    public void pendingIsAnOrderThatTheInventoryQueryDeliversOnceCompleted() throws Exception {
        paying().state = Purchase.PurchaseState.PENDING;
        assertEquals("0", pay("gem_60", 8).getString("code"));
        assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_googlelib_string_pay_pending"), ShadowToast.getTextOfLatestToast());
        assertTrue(store.consumed.isEmpty());
        store.complete(store.owned.get(0));
        SDKUtils.callChannelSpreads(map("funcName", "QueryInventoryPurchase"));
        settle();
        assertTrue(store.consumed.isEmpty());
        SDKUtils.submitExtraData(map("type", "2", "roleId", "r1", "roleName", "Hero", "serverId", "s1"));
        SDKUtils.callChannelSpreads(map("funcName", "QueryInventoryPurchase"));
        for (int i = 0; i < 20 && store.consumed.isEmpty(); i++) {
            settle();
        }
        assertTrue(store.owned.isEmpty());
    }

    @Test
    public void ownedWithoutOrderGoesToTheUserOrIsSortedAsACode() throws Exception {
        // A null profileId gives a purchase with no order. After the role is submitted, the
        // inventory query consumes it.
        paying().own(BillingClient.SkuType.INAPP, "gem_330", null, 1);
        SDKUtils.submitExtraData(map("type", "2", "roleId", "r1", "roleName", "Hero", "serverId", "s1"));
        SDKUtils.callChannelSpreads(map("funcName", "QueryInventoryPurchase"));
        for (int i = 0; i < 20 && store.consumed.isEmpty(); i++) {
            settle();
        }
        assertTrue(store.owned.isEmpty());
        // Code products are not consumed this way: on resume each kind is reported as "1" under
        // its own spread id, and all three remain owned.
        for (String code : new String[] {"gift_card_1000", "points_code_500", "eap_code_1"}) {
            store.own(BillingClient.SkuType.INAPP, code, null, 1);
        }
        controller.pause().resume();
        assertEquals("1", spread("GoogleGiftCardCodeResume"));
        assertEquals("1", spread("GooglePointsCodeResume"));
        assertEquals("1", spread("GoogleEapCodeResume"));
        assertEquals(3, store.owned.size());
    }

    /**
     * A subscription is acknowledged with its own token rather than consumed. The second paying()
     * leaves the new store owning nothing, yet the second buy is refused with 102 and a showing
     * Brasaria_Google_Tip.
     */
    @Test
    public void subscriptionIsAcknowledgedAndASecondOneIsRefused() throws Exception {
        paying();
        assertEquals("0", pay("monthly_pass", 8).getString("code"));
        assertEquals(store.owned.get(0).getPurchaseToken(), store.acknowledged.get(0));
        assertTrue(store.consumed.isEmpty());
        paying();
        assertEquals("102", pay("monthly_pass", 9).getString("code"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Google_Tip);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skuDetailsListTheCatalogueOfThatType() throws Exception {
        // Only gem_60 comes back: monthly_pass has another type and gem_999 is not listed. 120 JPY
        // is 120 × 1,000,000 = 120000000 micros.
        JSONArray inapp = new JSONArray(channel("SkuDetails", "gem_60", "monthly_pass", "gem_999"));
        assertEquals(1, inapp.length());
        assertEquals("gem_60", inapp.getJSONObject(0).getString("productId"));
        assertEquals("JPY", inapp.getJSONObject(0).getString("priceCurrencyCode"));
        assertEquals(120000000L, inapp.getJSONObject(0).getLong("priceAmountMicros"));
        JSONArray subs = new JSONArray(channel("SubsSkuDetails", "monthly_pass"));
        assertEquals("subs", subs.getJSONObject(0).getString("type"));
        // Once the activity is destroyed, the same query answers with an empty string.
        controller.pause().stop().destroy();
        assertEquals("", channel("SkuDetails", "gem_60"));
    }

    @Test
    public void preRegistrationCodeIsFoundVerifiedAndConsumed() throws Exception {
        // Check answers "1" while the code is owned, and consume with role, server, URL and data
        // answers "1" and removes it. Afterwards both answer "0". With a fresh code but empty role
        // fields, check is "1" and consume is "0".
        paying().own(BillingClient.SkuType.INAPP, "pre_registration", null, 1);
        assertEquals("1", channel("CheckGooglePreRegistrationCode", "pre_registration"));
        assertEquals("1", channel("ConsumeGooglePreRegistrationCode", "pre_registration", "r1", "Hero", "s1",
                "http://127.0.0.1/deliver", "{}"));
        assertTrue(store.owned.isEmpty());
        assertEquals("0", channel("CheckGooglePreRegistrationCode", "pre_registration"));
        assertEquals("0", channel("ConsumeGooglePreRegistrationCode", "pre_registration", "r1", "Hero", "s1", "", ""));
        store.own(BillingClient.SkuType.INAPP, "pre_registration", null, 1);
        assertEquals("1", channel("CheckGooglePreRegistrationCode", "pre_registration"));
        assertEquals("0", channel("ConsumeGooglePreRegistrationCode", "pre_registration", "", "", "s1", "", ""));
    }

    @Test
    public void toGooglePlayOpensTheStoreElseTheWebPage() throws Exception {
        // With only a browser resolving the https page, to_GooglePlay opens the web URL; once the
        // Play app resolves the market intent, it opens that one instead.
        String id = "details?id=" + activity.getPackageName();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id));
        installs(web, "com.android.browser");
        SDKUtils.callChannelSpreads(map("funcName", "to_GooglePlay"));
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id)).setPackage("com.android.vending");
        installs(play, "com.android.vending");
        SDKUtils.callChannelSpreads(map("funcName", "to_GooglePlay"));
        assertEquals(play.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Registers app as the resolver of intent so the shadow package manager reports it as
     * installed for that intent.
     */
    private void installs(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = app + ".Main";
        info.activityInfo.packageName = app;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = app;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
