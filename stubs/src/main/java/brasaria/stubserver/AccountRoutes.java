/*
 * Stand-in for the publisher's user server: the account routes (guest accounts, login by
 * inheritance code and password, email binding and sending) and the small pages the SDK's web view
 * opens. Requests carry their JSON DES-encrypted in jsonStr with the dk; answers are
 * {"status":1,"tokenId":..,"data":{..}} or {"status":0,"code":..,"msg":..}.
 */
package brasaria.stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

class AccountRoutes {
    /** One account; its inheritance code is its user name. */
    static class Account {
        String userId, code, password, token, email;
    }

    static final Map<String, Account> byCode = new HashMap<String, Account>();
    static final Map<String, Account> byId = new HashMap<String, Account>();
    static final Map<String, Account> byEmail = new HashMap<String, Account>();
    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer server) {
        server.route("/sdk/jp/guest.do", request -> {
            Account account = new Account();
            synchronized (byCode) {
                account.userId = String.valueOf(100001 + byId.size());
                do {
                    account.code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
                } while (byCode.containsKey(account.code));
                account.password = randomText("abcdefghijkmnpqrstuvwxyz23456789", 8);
                byCode.put(account.code, account);
                byId.put(account.userId, account);
            }
            return success(account, true).toString();
        });
        server.route("/sdk/jp/login.do", request -> {
            JSONObject json = params(request);
            synchronized (byCode) {
                Account account = byCode.get(json.optString("userName"));
                if (account == null) {
                    return fail(1101, "unknown inheritance code");
                }
                if (!account.password.equals(json.optString("password"))) {
                    return fail(1102, "wrong password");
                }
                return success(account, false).toString();
            }
        });
        server.route("/sdk/jp/bindEmail.do", request -> {
            JSONObject json = params(request);
            String email = json.optString("email").trim();
            synchronized (byCode) {
                Account account = loggedIn(json);
                if (account == null) {
                    return fail(1203, "not logged in");
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return fail(1201, "bad email address");
                }
                if (byEmail.containsKey(email) && byEmail.get(email) != account) {
                    return fail(1202, "email address already bound");
                }
                if (account.email != null) {
                    byEmail.remove(account.email);
                }
                account.email = email;
                byEmail.put(email, account);
                return "{\"status\":1,\"data\":" + new JSONObject().put("email", email) + "}";
            }
        });
        server.route("/sdk/jp/sendEmail.do", request -> {
            JSONObject json = params(request);
            synchronized (byCode) {
                Account account = loggedIn(json);
                if (account == null) {
                    return fail(1203, "not logged in");
                }
                if (account.email == null || !account.email.equals(json.optString("email").trim())) {
                    return fail(1204, "email address not bound to this account");
                }
                System.out.println("SERVER mail to " + account.email + ": inheritance code " + account.code);
                return "{\"status\":1}";
            }
        });
        server.route("/sdk/changeUser.do", request -> page("Switch account",
                "<p>Inheritance code <input id=\"c\"></p><p>Password <input id=\"p\" type=\"password\"></p>"
                        + "<p><button onclick=\"location.href='/sdk/changeUser.do?switch=1#event_switchUser_jp='"
                        + "+btoa(JSON.stringify({userName:c.value,password:p.value}))\">Switch</button>"
                        + " <a href=\"?event=close\">Close</a></p>"));
        server.route("/sdk/index.do", request -> {
            JSONObject json = new JSONObject(request.params.getOrDefault("jsonStr", "{}"));
            Account account;
            synchronized (byCode) {
                account = byCode.get(json.optString("userName"));
            }
            if (account == null || !account.token.equals(json.optString("tokenId"))) {
                return page("Account", "<p>Please log in again.</p><p><a href=\"?event=close\">Close</a></p>");
            }
            return page("Account", "<p>Inheritance code " + escape(account.code)
                    + " <a href=\"#event_clipboard_copy=" + escape(account.code) + "\">Copy</a></p>"
                    + "<p>Email " + escape(account.email == null ? "-" : account.email) + "</p>"
                    + "<p><a href=\"/sdk/changeUser.do\">Switch account</a> <a href=\"?event=close\">Close</a></p>"
                    + "<script>window.WebViewJavascriptBridgeSimple={responseCallback:function(r){}};"
                    + "function sdk(h,d){location.href='opbridge://sdk1/#'+encodeURIComponent("
                    + "btoa(JSON.stringify({handler:h,data:d,callbackId:String(Date.now())})))}</script>");
        });
        server.route("/sdk/service.do", request -> page("Customer service",
                "<p>Write to us about " + escape(request.params.getOrDefault("jsonStr", "{}"))
                        + "</p><p><a href=\"?event=close\">Close</a></p>"));
        server.route("/sdk/toProtocol.do", request -> page("Terms of use",
                "<p>By playing you agree to the terms of use of this game.</p><p><a href=\"?event=close\">Close</a></p>"));
    }

    private static JSONObject params(StubServer.Request request) {
        JSONObject json = request.secretJson();
        if (json == null) {
            throw new IllegalArgumentException("jsonStr can't be read with this dk");
        }
        return json;
    }

    /** The account whose user id and token the request carries, or null. */
    private static Account loggedIn(JSONObject json) {
        Account account = byId.get(json.optString("userId"));
        return account != null && json.optString("tokenId").equals(account.token) ? account : null;
    }

    /** Gives the account a new token and answers it with the account's user info. */
    private static JSONObject success(Account account, boolean withPassword) throws Exception {
        account.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject().put("userId", account.userId).put("userName", account.code);
        if (withPassword) {
            data.put("password", account.password);
        }
        return new JSONObject().put("status", 1).put("tokenId", account.token).put("data", data);
    }

    private static String fail(int code, String msg) throws Exception {
        return new JSONObject().put("status", 0).put("code", code).put("msg", msg).toString();
    }

    private static String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
