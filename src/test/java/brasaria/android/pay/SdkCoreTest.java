/*
 * Drives the SDK entry points that Lua calls through SDKUtils against the activity that
 * AppTestBase launches, and checks what comes back: answers on the Lua bridge, logs the server
 * received, toasts, dialogs, a finishing activity and recorded analytics events. Each test calls
 * an SDKUtils method, runs settle() so main-looper and background work can finish, then inspects
 * Robolectric shadows. loadedUrl and closeButton read the latest dialog by walking its view tree
 * depth-first with find, so they rely on the dialog just shown being the latest one.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.util.SDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SdkCoreTest extends AppTestBase {
    @Test
    public void initAnswersTheChannelsInterfaces() throws Exception {
        // Blocks until type 0 has reached Lua, so init has run before the supported-method answers
        // are read.
        lua(0);
        // getSupportedMethods answers a JSON object keyed by interface name, while isSupport takes
        // the interface name under the arg key: SwitchAccount is supported and Pay is not.
        JSONObject methods = new JSONObject(SDKUtils.getSupportedMethods());
        assertEquals("Enabled", methods.getString("Logout"));
        assertTrue(SDKUtils.isSupport(map("arg", "SwitchAccount")));
        assertFalse(SDKUtils.isSupport(map("arg", "Pay")));
        assertTrue(SDKUtils.isSupportLogout());
        assertTrue(SDKUtils.isSupportSwitchAccount());
        assertTrue(SDKUtils.isSupportAccountCenter());
    }

    @Test
    public void logoutReachesLua() throws Exception {
        SDKUtils.logout();
        assertEquals("", lua(5));
    }

    @Test
    public void clientLogCarriesTheGameInfo() throws Exception {
        // submitExtraData runs first because clientLog copies the role and server fields it stored
        // into the log; type 2 also ends up in GameRoleLoginType, checked last.
        SDKUtils.submitExtraData(map("type", "2", "roleId", "r7", "roleName", "Saitama", "roleLevel", "9",
                "serverId", "s3", "serverName", "Z", "vipLevel", "1"));
        // logID comes back as logId in the sent log, and jsonStr is parsed into the values object,
        // so the number 4 reads back through getString as the string 4.
        SDKUtils.clientLog(map("logID", "201", "logKey", "battle", "jsonStr", "{\"stage\":4}"));
        // A null eventKey matches any log whose logKey is battle.
        JSONObject log = awaitLog("battle", null);
        assertEquals("201", log.getString("logId"));
        assertEquals("r7", log.getString("roleId"));
        assertEquals("Saitama", log.getString("roleName"));
        assertEquals("s3", log.getString("serverId"));
        assertEquals("4", log.getJSONObject("values").getString("stage"));
        assertEquals(2, Brasaria_Statics.GameRoleLoginType);
    }

    @Test
    public void settingsComeFromTheManifest() {
        // The service code is the service id followed by the channel id: 1087 then 10534 gives
        // 1087010534.
        assertEquals("1087", SDKUtils.getServiceId());
        assertEquals("10534", SDKUtils.getChannelId());
        assertEquals("1087010534", SDKUtils.getServiceCode());
    }

    @Test
    public void pushTokenStaysTheSame() throws Exception {
        SDKUtils.getPushToken();
        // The token is shown as a toast, and settle lets the toast appear before it is read.
        settle();
        String first = ShadowToast.getTextOfLatestToast();
        // At least 16 word characters must follow the prefix; the toast text is the failure
        // message, so a mismatch shows what was actually displayed.
        assertTrue(first, first.matches("推送token: \\w{16,}"));
        // A second request must show the same text, so the token does not change between calls.
        SDKUtils.getPushToken();
        settle();
        assertEquals(first, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesOpenOnTheirUrl() throws Exception {
        SDKUtils.serviceQuestion();
        settle();
        // serviceQuestion builds its page address with a jsonStr query parameter, so only the
        // prefix is fixed.
        assertTrue(loadedUrl().startsWith("http://127.0.0.1:18461/sdk/service.do?jsonStr="));
        assertEquals(View.VISIBLE, closeButton().getVisibility());

        // hideBtns 1 leaves the close button GONE; the next load omits it and the button stays
        // usable.
        SDKUtils.loadUrl(map("url", "http://127.0.0.1:18461/notice.html", "type", "1", "hideBtns", "1"));
        settle();
        assertEquals("http://127.0.0.1:18461/notice.html", loadedUrl());
        assertEquals(View.GONE, closeButton().getVisibility());

        SDKUtils.loadUrl(map("url", "http://127.0.0.1:18461/event.html", "type", "1"));
        settle();
        assertEquals("http://127.0.0.1:18461/event.html", loadedUrl());
        // Clicking the close button dismisses the web dialog, so the latest dialog is no longer
        // showing.
        closeButton().performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitDialogConfirmFinishesTheGame() throws Exception {
        SDKUtils.showExitDialog(map());
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the activity running; only the positive button on a fresh
        // dialog finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        SDKUtils.showExitDialog(map());
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesChannelAndAnalytics() throws Exception {
        final List<String> queried = new ArrayList<String>();
        // The installed store records each skuType queried for owned purchases and has nothing to
        // buy, consume or acknowledge; AppTestBase clears it after each test.
        BillingClient.setStore(new BillingClient.Store() {
            public List<Purchase> buy(SkuDetails sku, String accountId, String profileId) {
                return null;
            }

            public List<Purchase> owned(String skuType) {
                queried.add(skuType);
                return Collections.emptyList();
            }

            public boolean consume(String purchaseToken) {
                return false;
            }

            public boolean acknowledge(String purchaseToken) {
                return false;
            }
        });
        // Counting screen_view events first lets the assertion see only the one this cycle adds.
        int screens = FirebaseAnalytics.events("screen_view").size();
        // A full pause, stop, restart, start and resume cycle; the store query and a single new
        // screen_view are expected from it.
        controller.pause().stop().restart().start().resume();
        settle();
        assertFalse("the channel's resume asks the store for purchases", queried.isEmpty());
        assertEquals(screens + 1, FirebaseAnalytics.events("screen_view").size());
    }

    /**
     * The last URL loaded by the first WebView found in the latest dialog.
     */
    private static String loadedUrl() {
        return shadowOf(find(ShadowDialog.getLatestDialog(), WebView.class)).getLastLoadedUrl();
    }

    private static Button closeButton() {
        return find(ShadowDialog.getLatestDialog(), Button.class);
    }

    private static <T extends View> T find(Dialog dialog, Class<T> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first search in child order, the view itself included, returning the first match of
     * the type; null when nothing matches, so callers throw on use.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
