/*
 * Robolectric tests of the Japanese account channel: guest first login through
 * Brasaria_JPAccount_LoginUi, email binding, login from the saved account, account switching, and
 * the account center page in Brasaria_JpAccount_Webview. The saved account lives in the
 * "brasaria_jp_account" shared preferences under code and password, and firstLogin clears them to
 * force the login dialog. Results are read from Lua by type: 2 carries the user JSON and 3 a
 * failure code. Dialogs and toasts appear on later main-looper turns, so await and awaitToast poll
 * the looper with sleeps. Page events are delivered by calling the WebViewClient directly.
 */
package brasaria.android.channels.Jpourpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.util.SDKUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_LoginUi;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_Prompt_UserEmal;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_TipDialog;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JpAccount_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

public class JpAccountTest extends AppTestBase {
    /**
     * Base address the tests expect the SDK to use: protocol, switch and index page URLs are
     * asserted against it.
     */
    private static final String URL = "http://127.0.0.1:18461";

    @Test
    public void startAsksForStorage() {
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    /**
     * The new guest's inheritance code has 10 characters and a non-empty password. Confirming the
     * tip sends user JSON with that code as userName, the model's token and no password key, and
     * closes the login dialog.
     */
    @Test
    public void firstLoginWithoutEmail() throws Exception {
        Dialog login = firstLogin();
        String code = text(login, "our_account_jp_input_inheritance_code");
        assertEquals(10, code.length());
        assertFalse(text(login, "our_account_jp_input_inheritance_pwd").isEmpty());
        click(login, "our_account_jp_dialog_button");
        Dialog tip = await(Brasaria_JPAccount_TipDialog.class);
        assertEquals("Start the game", text(tip, "our_account_jp_dialog_confirm_button"));
        assertEquals("Back", text(tip, "our_account_jp_dialog_cancel_button"));
        click(tip, "our_account_jp_dialog_confirm_button");
        JSONObject user = new JSONObject(lua(2));
        assertEquals(code, user.getString("userName"));
        assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), user.getString("tokenId"));
        assertFalse(user.getString("userId").isEmpty());
        assertFalse(user.has("password"));
        assertFalse(login.isShowing());
    }

    @Test
    public void firstLoginBindsEmailAndSendsOrNot() throws Exception {
        // Each pass binds a new address, made unique by nanoTime. Both the confirm and the cancel
        // button of the email prompt still finish the login with the dialog's inheritance code.
        for (String button : new String[] { "our_account_jp_dialog_confirm_button", "our_account_jp_dialog_cancel_button" }) {
            Dialog login = firstLogin();
            String email = "p" + System.nanoTime() + "@mail.jp";
            bind(login, email);
            Dialog prompt = await(Brasaria_JPAccount_Prompt_UserEmal.class);
            assertEquals(email, text(prompt, "our_account_jp_dialog_tips_email"));
            click(prompt, button);
            assertEquals(text(login, "our_account_jp_input_inheritance_code"),
                    new JSONObject(lua(2)).getString("userName"));
        }
    }

    @Test
    public void emailErrorsShowTheirText() throws Exception {
        Dialog login = firstLogin();
        // A missing "@" is refused at once, so the toast is read directly. "bad@host" is only
        // reported on a later turn, so awaitToast polls for it.
        bind(login, "no.at.mail.jp");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        bind(login, "bad@host");
        awaitToast("This email address is not valid.");
        String email = "d" + System.nanoTime() + "@mail.jp";
        bind(login, email);
        // Going back from the prompt keeps login open for another try. Cancelling the second
        // prompt completes the login, and lua(2) takes that result.
        click(await(Brasaria_JPAccount_Prompt_UserEmal.class), "our_account_jp_dialog_back");
        bind(login, email);
        click(await(Brasaria_JPAccount_Prompt_UserEmal.class), "our_account_jp_dialog_cancel_button");
        lua(2);
        login = firstLogin();
        // A new guest binding the same address is refused: the dialog stays open and nothing
        // reaches Lua.
        bind(login, email);
        awaitToast("This email address is already bound to an account.");
        assertTrue(login.isShowing());
        assertTrue(luaCalls().isEmpty());
    }

    @Test
    public void userAgreementOpensProtocolPage() throws Exception {
        click(firstLogin(), "our_account_jp_dialog_user_agreement");
        assertEquals(URL + "/sdk/toProtocol.do", shadowOf(webView()).getLastLoadedUrl());
    }

    /**
     * With a saved account, login answers at once with the same code and opens no new dialog. A
     * wrong saved password gives 1102 on type 3.
     */
    @Test
    public void laterLoginUsesTheSavedAccount() throws Exception {
        String code = loggedIn();
        Dialog before = ShadowDialog.getLatestDialog();
        SDKUtils.login();
        assertEquals(code, new JSONObject(lua(2)).getString("userName"));
        assertEquals(before, ShadowDialog.getLatestDialog());

        Cocos2dxLuaJavaBridge.calls(true);
        activity.getSharedPreferences("brasaria_jp_account", Context.MODE_PRIVATE).edit()
                .putString("password", "wrong").commit();
        SDKUtils.login();
        assertEquals("1102", lua(3));
    }

    @Test
    public void failedGuestRequestIsLoginFail() throws Exception {
        // Port 1 gets no server, so the guest request fails and login reports -1.
        setUserUrl("http://127.0.0.1:1");
        SDKUtils.login();
        assertEquals("-1", lua(3));
    }

    @Test
    public void switchAccountLogsInAnotherAccount() throws Exception {
        // The password is read before the second loggedIn, which overwrites the saved account with
        // a new guest.
        String other = loggedIn();
        String otherPassword = activity.getSharedPreferences("brasaria_jp_account", Context.MODE_PRIVATE)
                .getString("password", null);
        assertNotEquals(other, loggedIn());

        SDKUtils.switchAccount();
        WebView page = webView();
        assertEquals(URL + "/sdk/changeUser.do", shadowOf(page).getLastLoadedUrl());
        // A wrong password only toasts. The same data from another origin reaches nothing, and the
        // right password logs the first account in and saves its code.
        finish(page, URL + "/sdk/changeUser.do?switch=1#event_switchUser_jp=" + switchData(other, "wrong"));
        awaitToast("The password is wrong.");
        // A page of another origin can't log an account in.
        finish(page, "http://other.example/#event_switchUser_jp=" + switchData(other, otherPassword));
        assertFalse(reached(2));
        finish(page, URL + "/sdk/changeUser.do?switch=1#event_switchUser_jp=" + switchData(other, otherPassword));
        assertEquals(other, new JSONObject(lua(2)).getString("userName"));
        assertEquals(other, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
        assertEquals(other, activity.getSharedPreferences("brasaria_jp_account", Context.MODE_PRIVATE)
                .getString("code", null));

        SDKUtils.switchAccount();
        // A close event on the switch page reports type 13.
        finish(webView(), URL + "/sdk/changeUser.do?event=close");
        lua(13);

        // With user_url cleared, switchAccount reports 10 on type 3 instead of opening the page.
        setUserUrl(null);
        SDKUtils.switchAccount();
        assertEquals("10", lua(3));
    }

    /**
     * Before login the center only toasts. Afterwards its URL carries userName and tokenId as
     * URL-encoded JSON after the first "=". The bridge encrypts and decrypts with the DES key,
     * answering under callbackId 7, but not for another origin. Clipboard copy also works only for
     * the SDK's page.
     */
    @Test
    public void accountCenterOpensWithTokenAndBridges() throws Exception {
        SDKUtils.showAccountCenter();
        settle();
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof Brasaria_JpAccount_Webview);

        String code = loggedIn();
        SDKUtils.openUserCenter(map());
        WebView page = webView();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url.startsWith(URL + "/sdk/index.do?jsonStr="));
        JSONObject sent = new JSONObject(Uri.decode(url.substring(url.indexOf('=') + 1)));
        assertEquals(code, sent.getString("userName"));
        assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), sent.getString("tokenId"));

        JSONObject answer = bridge(page, url, "invokeSdkEncryptData", "hello");
        assertEquals("7", answer.getString("callbackId"));
        assertEquals("hello", DK_CreateSecret.DecryptByDESFromStringKey(answer.getString("data"),
                Brasaria_Statics.SecretKey));
        String secret = DK_CreateSecret.EncryptByDESFromStringKey("world", Brasaria_Statics.SecretKey);
        assertEquals("world", bridge(page, url, "invokeSdkDecodeData", secret).getString("data"));
        // A page of another origin gets no answer.
        bridge(page, "http://other.example/", "invokeSdkEncryptData", "hello");
        assertEquals("http://other.example/", shadowOf(page).getLastLoadedUrl());

        finish(page, url + "#event_clipboard_copy=" + URLEncoder.encode(code + " x", "UTF-8"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code + " x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard.", ShadowToast.getTextOfLatestToast());
        finish(page, "http://other.example/#event_clipboard_copy=other");
        assertEquals(code + " x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Logs a new guest in through the first-login dialog and returns its inheritance code. */
    private String loggedIn() throws Exception {
        // Confirms the tip, takes the user JSON from Lua, then calls calls(true) before returning
        // the code.
        Dialog login = firstLogin();
        click(login, "our_account_jp_dialog_button");
        click(await(Brasaria_JPAccount_TipDialog.class), "our_account_jp_dialog_confirm_button");
        String code = new JSONObject(lua(2)).getString("userName");
        Cocos2dxLuaJavaBridge.calls(true);
        return code;
    }

    private Dialog firstLogin() throws Exception {
        // Clearing the saved account makes login show the first-login dialog instead of using
        // stored credentials.
        activity.getSharedPreferences("brasaria_jp_account", Context.MODE_PRIVATE).edit().clear().commit();
        Cocos2dxLuaJavaBridge.calls(true);
        SDKUtils.login();
        return await(Brasaria_JPAccount_LoginUi.class);
    }

    private void bind(Dialog login, String email) throws Exception {
        ((TextView) view(login, "our_account_jp_input_binding_email")).setText(email);
        click(login, "our_account_jp_dialog_button");
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling the main looper each time. It returns only when
     * the latest dialog is of type and showing; fail throws, so the null return is never reached.
     */
    private static Dialog await(Class<?> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        fail(type.getSimpleName() + " never showed");
        return null;
    }

    private static void awaitToast(String text) throws Exception {
        // Stops as soon as the latest toast matches or after 100 tries, then asserts, so a timeout
        // shows the last toast seen.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private View view(Dialog dialog, String id) {
        // Resolves the layout id by its resource name in the app's package.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private void click(Dialog dialog, String id) throws Exception {
        // Settles after the click so work the click posted runs before the test reads results.
        view(dialog, id).performClick();
        settle();
    }

    private static WebView webView() throws Exception {
        // Walks down the dialog's view tree by each group's last child until it reaches a WebView;
        // any non-WebView on that path must be a ViewGroup.
        View view = await(Brasaria_JpAccount_Webview.class).getWindow().getDecorView();
        while (!(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            view = group.getChildAt(group.getChildCount() - 1);
        }
        return (WebView) view;
    }

    private static void finish(WebView page, String url) throws Exception {
        // Calls onPageFinished with url as the loaded page, which is how these tests deliver hash
        // events to the SDK.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        settle();
    }

    /** Makes the page at pageUrl call the SDK through opbridge and returns the JavaScript answer. */
    private static JSONObject bridge(WebView page, String pageUrl, String handler, String data) throws Exception {
        // Loads pageUrl first so the client sees it as the current page when the bridge call
        // arrives.
        page.loadUrl(pageUrl);
        String call = new JSONObject().put("handler", "bridge." + handler).put("data", data)
                .put("callbackId", "7").toString();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "opbridge://sdk1/#"
                + URLEncoder.encode(Base64.encodeToString(call.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8"));
        String js = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:window.WebViewJavascriptBridgeSimple.responseCallback(";
        // An answer loads a javascript: URL. The prefix and the closing ")" are stripped to get
        // the JSON; if no answer was loaded, the last URL is still pageUrl and null is returned.
        return js.startsWith(prefix) ? new JSONObject(js.substring(prefix.length(), js.length() - 1)) : null;
    }

    private static String switchData(String userName, String password) throws Exception {
        // Builds the Base64 JSON of userName and password that the switch page sends after
        // #event_switchUser_jp=.
        String json = new JSONObject().put("userName", userName).put("password", password).toString();
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    private static void setUserUrl(String url) throws Exception {
        // Sets the private user_url of the model's netInitData by reflection;
        // switchAccountLogsInAnotherAccount sets it to null and expects code 10.
        Field field = Brasaria_Entry_Model.NetInitData.class.getDeclaredField("user_url");
        field.setAccessible(true);
        field.set(Brasaria_Entry_Model.getInstance().netInitData, url);
    }
}
