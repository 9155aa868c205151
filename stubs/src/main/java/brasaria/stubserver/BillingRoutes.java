/*
 * Stand-in for the publisher's billing server: orders for Brasaria_Pay from the product file, the
 * purchase checks, the promotion product ids and the code verifications.
 */
package brasaria.stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.tools.android.secret.DK_CreateMD5;

class BillingRoutes {
    /** The product file that the billing stand-in reads as its catalogue. */
    static final String PRODUCTS = "src/main/assets/brasaria_products.json";
    static final String DELIVERED = "21000";

    private final Map<String, JSONObject> mProducts = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> mOrders = new HashMap<String, JSONObject>();
    /** Google order id -> what it was delivered for (an order id, a user, a role). */
    private final Map<String, String> mDelivered = new HashMap<String, String>();
    /** user id + product id -> the Google order id of the subscription. */
    private final Map<String, String> mSubscriptions = new HashMap<String, String>();
    private int mOrderCount;

    static void register(StubServer server) {
        BillingRoutes billing = new BillingRoutes();
        try {
            JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(PRODUCTS)), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                billing.mProducts.put(products.getJSONObject(i).getString("id"), products.getJSONObject(i));
            }
        } catch (Exception e) {
            System.out.println("SERVER billing has no products: " + e);
        }
        server.route("/palmBilling/order/create.do", request -> billing.order(json(request)));
        server.route("/palmBilling/googlePlayPay/query.do", request -> billing.check(json(request), false));
        server.route("/palmBilling/googleSubPay/query.do", request -> billing.check(json(request), true));
        server.route("/palmBilling/googlePlayPay/receiver.do", request -> billing.check(json(request), false));
        server.route("/palmBilling/googlePlayPay/promotionProducts.do", request -> billing.promotions());
        for (String code : new String[] {"giftCard", "pointsCode", "preRegistration"}) {
            server.route("/palmBilling/googlePlayPay/" + code + ".do", request -> billing.redeem(json(request)));
        }
    }

    private static JSONObject json(StubServer.Request request) {
        JSONObject json = request.secretJson();
        System.out.println("SERVER billing " + request.path + " " + json);
        return json == null ? new JSONObject() : json;
    }

    /** An order of the game's prop: the Google product of that id, in-app unless the file makes it "subs". */
    private synchronized String order(JSONObject req) throws Exception {
        String propId = req.optString("propId");
        if (propId.isEmpty()) {
            return "{\"status\":0,\"code\":101,\"msg\":\"no propId\"}";
        }
        String ssid = "BR" + System.currentTimeMillis() + "_" + (++mOrderCount);
        mOrders.put(ssid, req);
        JSONObject product = mProducts.get(propId);
        JSONObject chargeInfo = new JSONObject().put("google_product_id", propId);
        if (product != null && product.getString("type").equals("subs")) {
            chargeInfo.put("productType", "10005");
        }
        return new JSONObject().put("status", 1).put("ssid", ssid).put("chargeInfo", chargeInfo).toString();
    }

    /**
     * A purchase check: with an order id (ssid) it must be that order's product, without one it is
     * delivered to userId. The sign is the MD5 of "ssid|other_ssid|result|goodid|null", without
     * "ssid|" where there is no order. A Google order is delivered once; a user holds a
     * subscription once (22102). Refusals carry no "result".
     */
    private synchronized String check(JSONObject req, boolean subscription) throws Exception {
        String ssid = req.optString("ssid", null);
        String googleOrder = req.optString("other_ssid");
        String goodid = req.optString("goodid");
        String strForSign = (ssid == null ? "" : ssid + "|") + googleOrder + "|" + req.optString("result") + "|"
                + goodid + "|null";
        JSONObject order = ssid == null ? null : mOrders.get(ssid);
        String target = ssid == null ? "user " + req.optString("userId") : ssid;
        String error = null;
        if (!DK_CreateMD5.Create_MD5(strForSign).equals(req.optString("sign"))) {
            error = "sign error";
        } else if (ssid != null && (order == null || !order.optString("propId").equals(goodid))) {
            error = "no such order";
        } else if (mDelivered.containsKey(googleOrder) && !mDelivered.get(googleOrder).equals(target)) {
            error = "google order delivered before";
        }
        if (error != null) {
            System.out.println("SERVER billing refused: " + error);
            return new JSONObject().put("resultCode", "22001").put("message", error).toString();
        }
        if (subscription) {
            String user = (order == null ? req.optString("userId") : order.optString("userId")) + "/" + goodid;
            String held = mSubscriptions.get(user);
            if (held != null && !held.equals(googleOrder)) {
                return new JSONObject().put("result", "0").put("resultCode", "22102").toString();
            }
            mSubscriptions.put(user, googleOrder);
        }
        mDelivered.put(googleOrder, target);
        System.out.println("SERVER billing delivered " + goodid + " to " + target);
        return new JSONObject().put("result", "1").put("resultCode", DELIVERED).put("ssid", ssid).toString();
    }

    /** The gift-card, points and staff-code products: the file's "promotion" type. */
    private String promotions() throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject product : mProducts.values()) {
            if (product.has("promotion")) {
                data.put(new JSONObject().put("productType", product.getString("promotion"))
                        .put("gamePropId", product.getString("id")));
            }
        }
        return new JSONObject().put("status", 1).put("resultCode", DELIVERED).put("data", data).toString();
    }

    /**
     * A code (gift card, points, staff or pre-registration product) owned on Google Play, delivered
     * to the role once: status 0 and 21000 where it is, status 1 and a code where it is refused.
     */
    private synchronized String redeem(JSONObject req) throws Exception {
        JSONObject purchase = req.optJSONObject("purchase");
        if (purchase == null) {
            purchase = new JSONObject();
        }
        String googleOrder = purchase.optString("other_ssid");
        String goodid = purchase.optString("goodid");
        String strForSign = "|" + googleOrder + "|" + purchase.optString("result") + "|" + goodid + "|null";
        String code = DELIVERED;
        if (!DK_CreateMD5.Create_MD5(strForSign).equals(purchase.optString("sign"))
                || !goodid.equals(req.optString("googleId")) || !mProducts.containsKey(goodid)) {
            code = "21001";
        } else if (req.optString("roleId").isEmpty()) {
            code = "21002";
        } else if (mDelivered.containsKey(googleOrder)) {
            code = "21003";
        }
        if (!code.equals(DELIVERED)) {
            System.out.println("SERVER billing refused code " + goodid + ": " + code);
            return new JSONObject().put("status", 1).put("resultCode", Integer.parseInt(code)).toString();
        }
        mDelivered.put(googleOrder, "role " + req.optString("roleId"));
        System.out.println("SERVER billing delivered " + goodid + " to role " + req.optString("roleId") + " of server "
                + req.optString("gameServerId") + " through " + req.optString("deliverUrl"));
        return new JSONObject().put("status", 0).put("resultCode", Integer.parseInt(DELIVERED)).toString();
    }
}
