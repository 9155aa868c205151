package brasaria.android.channels.Google;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Google_Charging {
	// --private member
	private final static String App_Url = "/palmBilling/googlePlayPay/query.do?";  		// 一次性核对地址
	/**
	 * Appended to the billing base URL for subscription checks; server_check and GetData pick it
	 * whenever skuType is 1, whatever the ssid.
	 */
	private final static String SubApp_Url = "/palmBilling/googleSubPay/query.do?";		// 周期性核对地址
	/**
	 * Used instead of App_Url for one-time purchases whose game order id (ssid) is empty, both in
	 * the primary URL built by server_check and in the backup URL built by GetData.
	 */
	private final static String App_NoOrder_Url = "/palmBilling/googlePlayPay/receiver.do?";	// 无订单核对地址
	
	/**
	 * Meta-data name that ReadMetaData looks up in the application info; its value becomes
	 * base64EncodedPublicKey, the key every purchase signature is checked against.
	 */
	private final static String App_KEY = "EncodedPublicKey";		// 公钥String Key
	
	/**
	 * Product id of the payment in progress, set by Pay(JSONObject, ...) or Analysis_ChargrInfo.
	 * querySkuDetailsAndPay asks the store for this id alone, and onPurchasesUpdated skips
	 * returned purchases whose first SKU differs from it.
	 */
	private String SKU;			// 道具id（商店后台配置的ID）
	/**
	 * Set together with SKU from productType: "10005" gives 1, any other value or a missing key
	 * gives 0. It selects SUBS versus INAPP queries and the check path taken in handlePurchase.
	 */
	private int mSkuType;		// 道具类型（0：道具购买。1：订阅）
	/**
	 * Null when the meta-data entry is absent or the lookup throws; Security.verifyPurchase then
	 * returns false for an empty key, so every PURCHASED result fails its signature check.
	 */
	private String base64EncodedPublicKey;  // 公钥string类型
	/**
	 * Built once in InitGoogle; all queries, purchase flows, consumes and acknowledges go through
	 * it. Destroyed ends the connection and nulls the field only when the client reports ready.
	 */
	private BillingClient billingClient; 	// google客户端连接类
	/**
	 * Purchase most recently accepted by the PURCHASED branch of handlePurchase. The consume and
	 * acknowledge steps that follow a server check act on this field rather than on the purchase
	 * that was checked, so a later handlePurchase call changes what they act on.
	 */
	private Purchase mPayPurchase;			// 购买商品的purchase对象
	/**
	 * Written by server_check just before it starts the thread that reads it; a second check
	 * started before that thread runs would replace the value.
	 */
	private String SYNOK_URL;				// 核对地址
	/**
	 * Encrypted request body built by server_check and read on its background thread, with the
	 * same timing as SYNOK_URL.
	 */
	private String reqdata;			// 核对参数
	/**
	 * True only after a successful onBillingSetupFinished; cleared on setup failure, disconnection
	 * or a throwing startConnection. While false, Pay reconnects instead of querying product
	 * details.
	 */
	private boolean isConnected;	// google服务连接状态
	/**
	 * Set at the start of Pay and cleared when the purchase callback arrives or a step fails.
	 * While true, connection callbacks resume or fail the payment, and onResume skips its purchase
	 * query.
	 */
	private boolean isPaying;		// 是否正在支付
	/**
	 * Set by onResume. ConnectionGoogle's setup callback clears it and runs a resume query when no
	 * payment is waiting; ResumeConnectionGoogle neither reads nor clears it.
	 */
	private boolean isResumePay;		// 从后台回来是否在查询订单
	/**
	 * Holds at most one purchase: checkGooglePreRegistrationCode clears it and adds the first
	 * INAPP purchase whose SKU equals the requested id, and handlePurchase removes that purchase
	 * again before verifying it.
	 */
	private ArrayList<Purchase> packageCodeList;  // 预注册码list
	/**
	 * Set by consumeGooglePreRegistrationCode before handlePurchase runs, because handlePurchase
	 * routes a purchase without a game order to pre-registration verification only when its SKU
	 * equals this id.
	 */
	private String mPreRegistrationId; // 预注册码-游戏内传递进来的预注册id
	/**
	 * Delivery link cached by consumeGooglePreRegistrationCode and passed unchanged to the
	 * pre-registration verify request.
	 */
	private String mDeliverUrl;	// 预注册码-游戏内传递的发放链接
	/**
	 * JSON text of the last product details fetched (productId, price, priceAmountMicros, title,
	 * type, priceCurrencyCode, description). Emptied when each details query starts and again
	 * after server_check copies the currency and price out of it.
	 */
	private String mSkuDetails;		// 缓存查询商店的道具详情
	/**
	 * Gets every purchase that queryGooglePurchases finds with an empty store order id; such
	 * purchases are kept apart here and are not passed to any check by that method.
	 */
	private ArrayList<Purchase> promotionCodeList;  // 无google订单号的purchase list
	/**
	 * SKU of the gift card being redeemed, taken from the first entry of giftCardCodeList by
	 * checkGooglePromotionCode; handlePurchase and consumeGooglePromotionCode match purchases
	 * against it.
	 */
	private String mGooglePromotionId;	// 核对服务礼品卡-1_礼品卡道具id
	/**
	 * Cached by checkGooglePromotionCode and sent with verifyGooglePromotionCode's request; it
	 * keeps its value until the next check call.
	 */
	private String mPromotionDeliverUrl;  // 核对服务礼品卡-2_游戏内传递的发放链接
	/**
	 * Cached by checkGooglePromotionCode and copied into mExtendParams by
	 * verifyGooglePromotionCode.
	 */
	private String mGiftCardExtendParams;  // 核对服务礼品卡-3_游戏内传递的扩展参数（会传到数据分析）
	/**
	 * Overwritten by consumeGooglePreRegistrationCode from its arguments and by each gift card,
	 * points and eap verify method from mGameInfo, so it holds whichever redemption ran last.
	 */
	private String mRoleId;	// 核对服务-游戏内传递进来的角色id
	private String mRoleName; // 核对服务-游戏内传递进来的角色名
	private String mGameServerId; // 核对服务-游戏内传递进来的区服id
	/**
	 * Filled just before each verify request, from the code-specific extend parameters or the
	 * pre-registration argument, then passed along with that request.
	 */
	private String mExtendParams;  // 核对服务礼品卡/兑换码-游戏内传递的扩展参数（会传到数据分析）
	/**
	 * Purchases whose SKU is in giftCardPropId; emptied and rebuilt on every OK, non-empty
	 * queryGooglePurchases response.
	 */
	private ArrayList<Purchase> giftCardCodeList; //礼品卡list
	/**
	 * Product ids listed with productType "10006" by Brasaria_Google_PromotionId_Net. Cleared with
	 * the code lists on each query response, so the first unmatched purchase afterwards triggers a
	 * new fetch.
	 */
	private ArrayList<String> giftCardPropId; //查询礼品卡的道具id
	/**
	 * Purchases whose SKU is in pointsPropId, rebuilt on each query response like
	 * giftCardCodeList.
	 */
	private ArrayList<Purchase> pointsCodeList; // 积分兑换码list
	/**
	 * Taken from the first entry of pointsCodeList by checkGooglePointsCode and matched against
	 * purchases in handlePurchase and consumeGooglePointsCode.
	 */
	private String mGooglePointsId;	// 核对服务积分兑换码-1_兑换码道具id
	private String mPointsCodeDeliverUrl; // 核对服务积分兑换码-2_游戏内传递的发放链接
	private String mPointsExtendParams;  // 核对服务积分兑换码-3_游戏内传递的扩展参数（会传到数据分析）
	/**
	 * Product ids listed with productType "10007" by the same fetch that fills giftCardPropId.
	 */
	private ArrayList<String> pointsPropId; //查询积分兑换码的道具id
	/**
	 * Purchases whose SKU is in eapPropId, rebuilt on each query response like the other code
	 * lists.
	 */
	private ArrayList<Purchase> eapCodeList; // 员工直购码list
	/**
	 * Taken from the first entry of eapCodeList by checkGoogleEapCode and matched against
	 * purchases in handlePurchase and consumeGoogleEapCode.
	 */
	private String mGoogleEapId;	// 核对服务员工直购码-1_员工直购道具id
	private String mEapCodeDeliverUrl; // 核对服务员工直购码-2_游戏内传递的发放链接
	private String mEapExtendParams;  // 核对服务员工直购码-3_游戏内传递的扩展参数（会传到数据分析）
	/**
	 * Product ids listed with productType "10008" by the same fetch that fills giftCardPropId.
	 */
	private ArrayList<String> eapPropId; //查询员工直购码的道具id
	
	// 支付结果及提示处理
	private Handler mHandler = new Handler() {
		// Turns the codes posted by purchase and check callbacks into payment callbacks and
		// dialogs. The handler comes from the no-argument constructor, so it runs on the looper of
		// the thread that builds this object; that lets the server-check thread post results that
		// show dialogs.
		@Override
		public void handleMessage(Message msg) {
			Logs.i("msg", "google pay handler msg =" + msg.what);
			switch (msg.what) {
			// Result posts 10000 only when flag is "1", so automatic replays never report a
			// successful payment through this case.
			case 10000:
				// 支付成功
				Brasaria_Statics.PaymentSuccess();
				break;
			// Posted by Result when no res object could be read from the server reply and the
			// check was started by the player.
			case 10001:
				// 核对失败
				Brasaria_Statics.PaymentFail(102);
				break;
			// Posted on ITEM_ALREADY_OWNED, which also starts QueryPurchase so that the earlier,
			// unconsumed purchase goes through the server check.
			case 10002:
				// 商品已拥有
				Brasaria_Statics.PaymentFail(-4);
				break;
			// Posted for a PENDING purchase the player started; it shows a toast and reports the
			// order as placed rather than as failed.
			case 10003:
				// 订单处理中
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_string_pay_pending"), 0);
				Brasaria_Statics.PaymentOrderSuccess();
				break;
			// Posted when the server returns resultCode "22102"; the dialog's buttons do nothing,
			// and the payment is reported as failed with 102 right after it is shown.
			case 10004: {
				// 重复订阅提示
				String tipMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_Resubscribing_msg");
				new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity, true, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "", 
						tipMsg, new Brasaria_Google_Tip.OnGoogleTipClickListener() {
							@Override
							public void onClickCancel() {}
							
							@Override
							public void onClickConfirm() {}
						}).show();
				Brasaria_Statics.PaymentFail(102);
				break;
			}
			// Opened by checkGooglePromotionCode; confirming calls consumeGooglePromotionCode,
			// while cancelling leaves the gift card in giftCardCodeList for a later attempt.
			case 10005: {
				// 礼品卡兑换提示
				String tipMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_msg");
				new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity, false, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotion_btn_exchange_string"), 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"), 
						tipMsg, new Brasaria_Google_Tip.OnGoogleTipClickListener() {
							@Override
							public void onClickConfirm() {
								consumeGooglePromotionCode();
							}
							
							@Override
							public void onClickCancel() {}
						}).show();
				break;
			}
			// Posted by verifyGooglePromotionCode when the server answers code 21000 with state 0.
			case 10006: {
				// 礼品卡兑换成功
				String tipMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_success_msg");
				new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity, true, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "", 
						tipMsg, new Brasaria_Google_Tip.OnGoogleTipClickListener() {
							@Override
							public void onClickCancel() {}
							
							@Override
							public void onClickConfirm() {}
						}).show();
				break;
			}
			// Posted by verifyGooglePromotionCode for any other answer, or when reading the answer
			// throws.
			case 10007: {
				// 礼品卡兑换失败
				String tipMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_fail_msg");
				new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity, true, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "", 
						tipMsg, new Brasaria_Google_Tip.OnGoogleTipClickListener() {
							@Override
							public void onClickCancel() {}
							
							@Override
							public void onClickConfirm() {}
						}).show();
				break;
			}
			// Opened by checkGooglePointsCode; confirming calls consumeGooglePointsCode, whose
			// outcome reaches the game through the spreads callback rather than another dialog.
			case 10008: {
				// 积分兑换码提示
				String tipMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_pointscode_msg");
				new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity, true, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "", 
						tipMsg, new Brasaria_Google_Tip.OnGoogleTipClickListener() {
							@Override
							public void onClickConfirm() {
								consumeGooglePointsCode();
							}
							
							@Override
							public void onClickCancel() {}
						}).show();
				break;
			}
			// Opened by checkGoogleEapCode; confirming calls consumeGoogleEapCode, whose outcome
			// also goes back through the spreads callback.
			case 10009: {
				// 员工直购码提示
				String tipMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_eapcode_msg");
				new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity, true, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "", 
						tipMsg, new Brasaria_Google_Tip.OnGoogleTipClickListener() {
							@Override
							public void onClickConfirm() {
								consumeGoogleEapCode();
							}
							
							@Override
							public void onClickCancel() {}
						}).show();
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Must run before any payment. It resets flags and lists, reads the public key, builds
	 * billingClient and starts the first connection in that order, since ConnectionGoogle uses the
	 * client that InitGoogle creates. Calling it again replaces every list and starts another
	 * connection.
	 */
	public void Init(){
		Logs.i("msg", "Brasaria_Google_Charging, Init start...");
		
		isConnected = false;
		isPaying = false;
		isResumePay = false;
		packageCodeList = new ArrayList<Purchase>();
		mPreRegistrationId = "";
		mSkuDetails = "";
		promotionCodeList = new ArrayList<Purchase>();
		mGooglePromotionId = "";
		giftCardCodeList = new ArrayList<Purchase>();
		giftCardPropId = new ArrayList<String>();
		pointsCodeList = new ArrayList<Purchase>();
		pointsPropId = new ArrayList<String>();
		eapCodeList = new ArrayList<Purchase>();
		eapPropId = new ArrayList<String>();
		ReadMetaData();
		InitGoogle();
		ConnectionGoogle();
	}
	
	// 读取公钥信息
	private void ReadMetaData() {
    	// Only NameNotFoundException is caught; on that path the key keeps whatever value it had,
    	// and the log line below prints it.
    	try {        	
    		ApplicationInfo ai = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
    				Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
    		base64EncodedPublicKey = ai.metaData.getString(App_KEY);
    	} catch (PackageManager.NameNotFoundException e) {
		    Logs.e("msg", "Brasaria_Google_Charging, ReadMetaData get base64EncodedPublicKey is error, e == " + e);
	    }
	    Logs.i("msg", "Brasaria_Google_Charging, ReadMetaData base64EncodedPublicKey == " + base64EncodedPublicKey);
	}
	
	// 初始化google
	private void InitGoogle() {
		// Builds billingClient with pending purchases enabled and one listener for the results of
		// launched purchase flows. Exceptions while building are only logged, leaving
		// billingClient null.
		try {
			billingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity)
					.enablePendingPurchases()
					.setListener(new PurchasesUpdatedListener() {
						// purchase更新内调
						@Override
						public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
							// Cleared first so that every branch below, early returns included,
							// ends the in-progress state.
							isPaying = false;
							if (billingResult == null) {
								Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated other error billingResult is null");
								String orderId = "";
								if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
									orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
								}
								sendSdkPayLogs("onPurchasesUpdated billingResult null", orderId, "", "");	
								
								// 道具购买失败回调
								Brasaria_Statics.PaymentFail(-4);
								return;
							}
							
							int code = billingResult.getResponseCode();
							Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated code =" + code);
							if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
								// 购买成功...
								Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated BillingResponseCode.OK...");
								for (Purchase purchase : purchases) {
									String sku = purchase.getSkus().get(0);
									if (sku.equals(SKU)) {
										// 获取订单号
										String ssid = getOrderIdFromPurchase(purchase);
										Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated ssid =" + ssid);
										// 处理核对数据
										handlePurchase(ssid, purchase, mSkuType, "1");
									}
								}
							} else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
								// 用户取消购买
								Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated BillingResponseCode.USER_CANCELED...");
								String orderId = "";
								if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
									orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
								}
								// Cancellation is logged with event key PayGoogleCancel and
								// reported as 103, apart from the -4 used for other failures.
								sendSdkPayLogs("onPurchasesUpdated user canceled", orderId, "", "PayGoogleCancel");	
								
								// 统一指定为用户取消
								Brasaria_Statics.PaymentFail(103);
							} else {
								// 其它错误流程...
								Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated other error codes..." +
										"BillingResponseCode == " + billingResult.getResponseCode());
								String orderId = "";
								if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
									orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
								}
								// An already-owned item gets the notice through mHandler and then
								// a full purchase query, which lets the earlier unconsumed
								// purchase be checked and consumed.
								if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
									// 商品已拥有
									mHandler.sendEmptyMessage(10002);
									QueryPurchase(false);
									sendSdkPayLogs("onPurchasesUpdated item already owned", orderId, "", "");	
								} else {
									// 其它原因暂都认为失败
									sendSdkPayLogs("onPurchasesUpdated other error =" + code, orderId, 
											billingResult.getDebugMessage(), "");	
									Brasaria_Statics.PaymentFail(-4);
								}
							}
						}
					}).build();
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, InitGoogle is error, e == " + e);
		}
	}
	
	// 初始化google服务连接
	private void ConnectionGoogle() {
		try {
			// The setup result drives the retry in Pay: with isPaying set, success calls Pay again
			// and failure reports -4; without it, success runs a pending resume query and failure
			// is only logged.
			billingClient.startConnection(new BillingClientStateListener() {
				// 服务连接结果
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult == null) {
						isConnected = false;
						String orderId = "";
						if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
							orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
						}
						// A failure is reported only when a payment was waiting on this
						// connection; a connection started without a payment fails silently.
						if (isPaying) {
							sendSdkPayLogs("onBillingSetupFinished billingResult null", orderId, "", "PayGoogleFail");	
							Brasaria_Statics.PaymentFail(-4);
						}
						return;
					}
					
					if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
						// 连接成功
						Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, BillingResponseCode.OK...");
						isConnected = true;
						// 准备调用购买流程
						if (isPaying) {
							// Pay runs again from the top now that isConnected is true, so this
							// time it goes on to querySkuDetailsAndPay.
							Pay();
						} else if (isResumePay) {
							isResumePay = false;
							// isResumePay is cleared before the query so that a later successful
							// setup does not repeat it.
							QueryPurchase(true);
						}
					} else {
						// 连接失败
						Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, other error code=" +
								billingResult.getResponseCode());
						isConnected = false;
						String orderId = "";
						if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
							orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
						}
						if (isPaying) {
							sendSdkPayLogs("onBillingSetupFinished other error=" + billingResult.getResponseCode(), orderId, 
									billingResult.getDebugMessage(), "PayGoogleFail");	
							Brasaria_Statics.PaymentFail(-4);
						}
					}
				}
				
				// 服务器断开连接
				@Override
				public void onBillingServiceDisconnected() {
					// A drop during a payment fails it at once; no reconnect starts here, so the
					// next Pay call reconnects because isConnected is false.
					Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingServiceDisconnected...");
					isConnected = false;
					if (isPaying) {
						Brasaria_Statics.PaymentFail(-4);
					}
				}
			});
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, ConnectionGoogle is error, e == " + e);
			isConnected = false;
			if (isPaying) {
				Brasaria_Statics.PaymentFail(-4);
			}
		}
	}
	
	/**
	 * Reconnects after the activity returns to the foreground and only updates isConnected; unlike
	 * ConnectionGoogle it never resumes a payment, reports a failure or runs the resume query.
	 */
	private void ResumeConnectionGoogle() {
		try {
			billingClient.startConnection(new BillingClientStateListener() {
				// 服务连接结果
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult == null) {
						isConnected = false;
						return;
					}
					if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
						// 连接成功
						Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingSetupFinished," +
								" BillingResponseCode.OK...");
						isConnected = true;
					} else {
						// 连接失败
						Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingSetupFinished," +
								" other error code=" + billingResult.getResponseCode());
						isConnected = false;
					}
				}
				
				// 服务器断开连接
				@Override
				public void onBillingServiceDisconnected() {
					Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingServiceDisconnected...");
					isConnected = false;
				}
			});
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle is error, e == " + e);
			isConnected = false;
		}
	}
	
	// 购买
	public boolean Pay(){
		// Continues a payment whose SKU and mSkuType are already set. isPaying goes true first so
		// the connection callbacks know to call back into this method; the return value is true on
		// every path, and the outcome is reported through Brasaria_Statics.
		isPaying = true;
		Logs.i("msg", "Brasaria_Google_Charging Pay start...");
		
		// 校验充值参数
		if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
			// 没有充值参数，发放未知错误
			Logs.i("msg", "Brasaria_Google_Charging, SKU is error...");
			// With no charge info there is no order to attach, so the payment fails with 100
			// before any store call.
			Brasaria_Statics.PaymentFail(100);
			return true;
		}
		
		// 判断google连接状态
		if (!isConnected | (billingClient != null && !billingClient.isReady())) {
			// 未连接，自动连接后执行购买
			Logs.i("msg", "Brasaria_Google_Charging, billingClient is not ready...");
			// Starting a connection and returning hands the payment to ConnectionGoogle's setup
			// callback, which calls Pay again once connected or reports -4 on failure.
			ConnectionGoogle();
			return true;
		}
		
		try {
			// 查询商品详情,准备调用购买流程
			querySkuDetailsAndPay(mSkuType);
		} catch (Exception e) {
			isPaying = false;
			Logs.e("msg", "Brasaria_Google_Charging, querySkuDetailsAndPay is error, e == " + e);
			Brasaria_Statics.PaymentFail(-4);
		}
		return true;
	}
	
	// 查询商品信息
	private void querySkuDetailsAndPay(final int skuType) {
		// Asks the store for details of SKU alone, as SUBS when skuType is 1 and INAPP otherwise,
		// then launches the purchase flow for the matching entry. mSkuDetails is emptied first so
		// a price cached by an earlier query cannot reach server_check.
		List<String> skuList = new ArrayList<>();
		skuList.add(SKU);
		
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
	    String skuTypeStr = BillingClient.SkuType.INAPP;
	    if (skuType == 1) {
	    	skuTypeStr = BillingClient.SkuType.SUBS;
	    }
	    params.setSkusList(skuList).setType(skuTypeStr);
	    
	    mSkuDetails = "";
	    // query the sku details.
	    billingClient.querySkuDetailsAsync(params.build(),
	        new SkuDetailsResponseListener() {
	            @Override
	            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
	            	if (billingResult == null) {
	            		sendSdkPayLogs("onSkuDetailsResponse billingResult null","","","");
	            		Brasaria_Statics.PaymentFail(-4);
						return;
					}
	            	Logs.i("msg", "querySkuDetailsAsync onSkuDetailsResponse, ResponseCode == " + billingResult.getResponseCode());
	            	// Success needs an OK code and at least one entry. When no entry's SKU equals
	            	// SKU, the loop ends without launching a flow or reporting a result.
	            	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && 
	            			skuDetailsList != null && skuDetailsList.size() > 0) {
	            		// 查询成功
                        for (SkuDetails skuDetails : skuDetailsList) {
                        	try {
                        		Logs.i("msg", "querySkuDetailsAsync onSkuDetailsResponse, skuDetailsList sku");
                        		String sku = skuDetails.getSku();
                        		// 判断目前购买的商品id是否存在
                        		if (SKU.equals(sku)) {
                        			// 商品信息
                        			String price = skuDetails.getPrice();
                        			String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                        			String description = skuDetails.getDescription(); // 描述
                        			String originalPrice = skuDetails.getOriginalPrice();
                        			String title = skuDetails.getTitle();
                        			String type = skuDetails.getType();
                        			
                        			Logs.i("msg", "getSkuDetails, sku == " + sku + 
                        					", price == " + price + ", PriceCurrencyCode == " + priceCurrencyCode + 
                        					", Description == " + description + ", OriginalPrice == " + originalPrice + 
                        					", Title == " + title + ", Type == " + type);
                        			
                        			// 组装商品信息json
                        			JSONObject json = new JSONObject();
                        			json.put("productId", sku);
                        			json.put("price", price);
                        			json.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                        			json.put("title", title);
                        			json.put("type", type);
                        			json.put("priceCurrencyCode", priceCurrencyCode);
                        			json.put("description", description);
                        			mSkuDetails = json.toString();
                        			
                        			// Returns right after launching, so later entries are not
                        			// examined; the purchase result arrives in onPurchasesUpdated.
                        			googlePurchase(skuDetails);
                        			return;
								}
                        	} catch (Exception e) {
                        		isPaying = false;
            					Log.i("msg", "Brasaria_Google_Charging, querySkuDetailsAsync e=" + e);
            					Brasaria_Statics.PaymentFail(-4);
    						}
						}
	            	} else {
	            		// 查询失败
	            		isPaying = false;
	            		Logs.i("msg", "Brasaria_Google_Charging, querySkuDetailsAsync onSkuDetailsResponse" +
	            				" other error code...");
	            		sendSdkPayLogs("onSkuDetailsResponse error code =" + billingResult.getResponseCode(), 
	            				"", billingResult.getDebugMessage(), "");	
	            		Brasaria_Statics.PaymentFail(-4);
	            	}
	            }
	    });
	}
	
	// google购买
	private void googlePurchase(SkuDetails skuDetails) {
		try {
			// This reads mChargeInfo without a null test; if it throws, the catch below fails the
			// payment with -4.
			sendSdkPayLogs("googlePurchase launchBillingFlow", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), "", 
					"PayGoogleStart");
			// 取userId,订单号
			String userId = "";
			if (Brasaria_Entry_Model.getInstance().userInfo != null) {
				userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			}
			String orderId = "";
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
			}
			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult orderId = " + orderId);
			
			// 购买参数
			BillingFlowParams params = BillingFlowParams.newBuilder()
		            .setSkuDetails(skuDetails).setObfuscatedAccountId(userId).setObfuscatedProfileId(orderId).build();
			
			// 调用购买流程
			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult responseCode == " +
					billingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, params).getResponseCode());
		} catch (Exception e) {
			isPaying = false;
			Logs.e("msg", "Brasaria_Google_Charging, googlePurchase is error, e == " + e);
			String orderId = "";
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
			}
			sendSdkPayLogs("googlePurchase error", orderId, "", "");	
			Brasaria_Statics.PaymentFail(-4);
		}
	}
	
	// 对支付结果进行处理
	private void handlePurchase(final String ssid, final Purchase purchase, final int skuType, final String flag) {
		// 校验核对数据
		if (purchase == null) {
			// A null purchase is logged against ssid and reported as failed only for a
			// player-started check (flag "1").
			Logs.i("msg", "Brasaria_Google_Charging handlePurchase purchase is null...");
			sendSdkPayLogs("handlePurchase purchase null", ssid, "", "");	
			if (flag.equals("1")) {
				Brasaria_Statics.PaymentFail(-4);
			}
			return;
		}
		
		Logs.i("msg", "Brasaria_Google_Charging handlePurchase ssid =" + ssid + 
				", purchase =" + purchase.toString() +
				", flag =" + flag);
		// PURCHASED needs a valid signature, then is logged and stored in mPayPurchase.
		// Subscriptions not yet acknowledged go to server_check as type 1. One-time purchases with
		// an empty ssid whose SKU equals the pending pre-registration, gift card, points or eap
		// id, tested in that order, leave their list, go to their verify request and are consumed
		// at once; other one-time purchases go to server_check and are consumed after the server
		// replies. Failures are reported only when flag is "1".
		try {
			// 判断订单状态
			Logs.i("msg", "Brasaria_Google_Charging  getPurchaseState =" + purchase.getPurchaseState());
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				// If the state is PURCHASED, unlock the item and begin granting the entitlement.
				Logs.i("msg", "Brasaria_Google_Charging  getOriginalJson =" + purchase.getOriginalJson());
				
				// google工具验签
				if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
					// 验签失败
					Logs.i("msg", "Brasaria_Google_Charging, handlePurchase verifyValidSignature is fail...");
					// A signature that does not match the key from the meta-data stops the
					// purchase before any server call, consume or acknowledge.
					sendSdkPayLogs("handlePurchase verifyValidSignature is fail", ssid, "", "");	
					if (flag.equals("1")) {
						Brasaria_Statics.PaymentFail(-4);
					}
					return;
				}
				
				// 发送订单发货日志
				try {
					// 发送购买日志
					JSONObject data = new JSONObject();
					// The message and event key tell a purchase callback (flag "1") from a query
					// replay; any exception while logging is swallowed so it cannot stop the
					// check.
					if (flag.equals("1")) {
						data.put("message", "handlePurchase purchase is success");
					} else {
						data.put("message", "handlePurchase query is success");
					}
					data.put("propId", purchase.getSkus().get(0));
					data.put("orderId", ssid);
					data.put("googleOrderId", purchase.getOrderId());
					data.put("googlePurchaseTime", purchase.getPurchaseTime());
					data.put("loginUUID", Brasaria_Statics.loginUUID);
					data.put("payUUID", Brasaria_Statics.payUUID);
					HashMap<String, Object> logparams = new HashMap<String, Object>();
					if (flag.equals("1")) {
						logparams.put("eventKey", "PayGooglePurchaseSuccess");
					} else {
						logparams.put("eventKey", "PayGoogleQuerySuccess");
					}
					logparams.put("eventParams", data.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logparams);
				} catch (Exception e) {
				}
				
				// 缓存数据
				mPayPurchase = purchase;
				// 判断商品类型，走不同的核对流程
				if (skuType != 0) {
					// 判断周期性商品是否核对过
					if (!purchase.isAcknowledged()) {
						// 去核对
						server_check(ssid, purchase, 1, flag);
					}
				} else {
					// 判断是否是预注册码购买，调用不同核商品通知
					if (Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mPreRegistrationId) && 
							mPreRegistrationId.equals(purchase.getSkus().get(0))) {
						// 验证预注册码
						if (packageCodeList != null && packageCodeList.size() > 0) {
							// Removed before verifying, so a repeated redemption call no longer
							// finds this purchase in the list.
							packageCodeList.remove(purchase);
						}
						verifyGooglePreRegistrationCode(purchase);
						
					} else if (Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mGooglePromotionId) && 
							mGooglePromotionId.equals(purchase.getSkus().get(0))) {
						// 验证礼品卡
						if (giftCardCodeList != null && giftCardCodeList.size() > 0) {
							giftCardCodeList.remove(purchase);
						}
						verifyGooglePromotionCode(purchase);
						
					} else if (Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mGooglePointsId) && 
							mGooglePointsId.equals(purchase.getSkus().get(0))) {
						// 验证积分兑换码
						if (pointsCodeList != null && pointsCodeList.size() > 0) {
							pointsCodeList.remove(purchase);
						}
						verifyGooglePointsCode(purchase);
						
					} else if (Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mGoogleEapId) && 
							mGoogleEapId.equals(purchase.getSkus().get(0))) {
						// 验证员工直购码
						if (eapCodeList != null && eapCodeList.size() > 0) {
							eapCodeList.remove(purchase);
						}
						verifyGoogleEapCode(purchase);
						
					} else {
						// 发放商品
						server_check(ssid, purchase, 0, flag);
						// Returns to skip the consume below; for server-checked purchases, Result
						// consumes mPayPurchase through googleBillingConsumeAsync once the server
						// replies.
						return;
					}
					
					// Consume the purchase async
			        ConsumeParams consumeParams = ConsumeParams.newBuilder()
			                .setPurchaseToken(mPayPurchase.getPurchaseToken())
			                .build();

			        // Code purchases are consumed right after their verify request starts, without
			        // waiting for its answer; a consume failure is reported as a payment failure
			        // only when flag is "1".
			        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

			            @Override
			            public void onConsumeResponse(BillingResult paramBillingResult, String purchaseToken) {
			            	if (paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			    				Logs.i("msg", "Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == " + ssid);
			    			} else {
			    				sendSdkPayLogs("handlePurchase onConsumeResponse fail code =" + paramBillingResult.getResponseCode(), ssid, 
			    						paramBillingResult.getDebugMessage(), "");	
			    				if (flag.equals("1")) {
			    					// 支付过程发放失败
									Brasaria_Statics.PaymentFail(-4);
								}
			    			}
			            }
			        });
				}
			} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				// A pending purchase is logged and, if the player started it, shown as in
				// progress; nothing is checked or consumed until a later query finds it PURCHASED.
				Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is PENDING...");
				
				// 发送订单pending日志
				try {
					// 发送google订单pending日志
					JSONObject data = new JSONObject();
					if (flag.equals("1")) {
						data.put("message", "handlePurchase purchase is pending");
					} else {
						data.put("message", "handlePurchase query is pending");
					}
					data.put("propId", purchase.getSkus().get(0));
					data.put("orderId", ssid);
					data.put("googleOrderId", purchase.getOrderId());
					data.put("googlePurchaseTime", purchase.getPurchaseTime());
					data.put("loginUUID", Brasaria_Statics.loginUUID);
					data.put("payUUID", Brasaria_Statics.payUUID);
					HashMap<String, Object> params = new HashMap<String, Object>();
					if (flag.equals("1")) {
						params.put("eventKey", "PayGooglePurchasePending");
					} else {
						params.put("eventKey", "PayGoogleQueryPending");
					}
					params.put("eventParams", data.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", params);
				} catch (Exception e) {
				}
				
				if (flag.equals("1")) {
					// 提示玩家订单正在处理
					mHandler.sendEmptyMessage(10003);
				}
			} else {
				// Any other state is logged and, for player-started purchases, reported as failed.
				Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is not PURCHASED...");
				sendSdkPayLogs("handlePurchase not PURCHASED", ssid, "", "");	
				if (flag.equals("1")) {
					// 支付过程发放失败
					Brasaria_Statics.PaymentFail(-4);
				}
			}
		} catch (Exception e) {
			// Exceptions from any step above are logged and, when flag is "1", reported as a
			// failed payment.
			Logs.e("msg", "Brasaria_Google_Charging, handlePurchase is error, e == " + e);
			sendSdkPayLogs("handlePurchase is error, e =" + e, ssid, "", "");	
			if (flag.equals("1")) {
				// 支付过程发放失败
				Brasaria_Statics.PaymentFail(-4);
			}
		}
	}
	
	// 获取订单号
	private static String getOrderIdFromPurchase(Purchase purchase) {
		if (purchase == null) {
			// 数据未查询到订单号为空
			return "";
		}
		AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
		String orderId = accountIdentifiers.getObfuscatedProfileId();
		Logs.i("msg", "Brasaria_Google_Charging getOrderIdFromPurchase orderId =" + orderId);
		return orderId;
	}
	
	// google工具验签
	private boolean verifyValidSignature(String signedData, String signature) {
	    // An IOException from key parsing becomes false; a missing algorithm is thrown as
	    // RuntimeException and lands in handlePurchase's general catch.
	    try {
	        return new Security().verifyPurchase(base64EncodedPublicKey, signedData, signature);
	    } catch (IOException e) {
	        Logs.e("msg", "Brasaria_Google_Charging, verifyValidSignature is error, e == " + e);
	        return false;
	    }
	}
	
	// 补发查询
	// isResumeQuery：是否为从后台恢复时触发
	public void QueryPurchase(final boolean isResumeQuery) {
		// Does nothing, and reports nothing, unless the client is ready. The thread only issues
		// the two asynchronous queries, INAPP then SUBS, whose listeners run later; exceptions
		// while issuing them are dropped.
		if (billingClient != null && billingClient.isReady()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// 针对每种商品都处理一次
						queryGooglePurchases(0, isResumeQuery);
						queryGooglePurchases(1, isResumeQuery);
					} catch (Exception e) { }
				}}).start();
		}
	}
	
	// 查询google订单
	// skuType: 订单类型（0：inapp一次性购买、1：subs周期性购买）
	private void queryGooglePurchases(final int skuType, final boolean isResumeQuery) {
		// Purchases with an empty store order id go to promotionCodeList; those carrying a game
		// order id go through product details to handlePurchase with flag "0"; the rest are
		// matched against gift card, points and eap product ids, which are fetched from the server
		// when none are cached. A resume query only sorts purchases and notifies the game, because
		// querySkuDetailsAndHandlePurchase returns at once for it.
		String skuTypeStr = BillingClient.SkuType.INAPP;
	    if (skuType == 1) {
	    	skuTypeStr = BillingClient.SkuType.SUBS;
	    }
		billingClient.queryPurchasesAsync(skuTypeStr,
		    new PurchasesResponseListener() {
		        @Override
		        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
		        	if (billingResult == null) return;
		        	Logs.i("msg", "Brasaria_Google_Charging QueryPurchase, skuType = " + skuType + ", isResumeQuery =" + isResumeQuery +
		            		",ResponseCode == " + billingResult.getResponseCode());
		        	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && 
		        			purchaseList != null && purchaseList.size() > 0) {
		        		// All code lists and id lists are emptied on each OK, non-empty response.
		        		// QueryPurchase issues an INAPP and a SUBS query that share these lists,
		        		// so a later response with purchases rebuilds them from nothing.
		        		promotionCodeList.clear();
		        		giftCardCodeList.clear();
		        		giftCardPropId.clear();
		        		pointsCodeList.clear();
		        		pointsPropId.clear();
		        		eapCodeList.clear();
		        		eapPropId.clear();
		        		for (Purchase purchase : purchaseList) {
		        			Logs.i("msg", "---------------------");
		        			Logs.i("msg", "Brasaria_Google_Charging QueryPurchase, purchase == " + purchase);
		        			String ssid = getOrderIdFromPurchase(purchase);
		        			Logs.i("msg", "brasaria QueryPurchase ssid =" + ssid);
		        			
		        			if (Brasaria_Statics.IsNull(purchase.getOrderId())) {
		        				// 无google订单号的商品
		                    	promotionCodeList.add(purchase);
		                    } else {
		                    	// 有订单ssid逻辑
		                    	if (!Brasaria_Statics.IsNull(ssid)) {
		                    		// 获取商品详情
		                    		querySkuDetailsAndHandlePurchase(purchase.getSkus().get(0), 
		                    				ssid, purchase, skuType, "0", isResumeQuery);
		                    		
		                    	} else {
		                    		// 无订单商品ssid逻辑
		                    		int giftCardPropIdSize = giftCardPropId.size();
		                    		int pointsPropIdSize = pointsPropId.size();
		                    		int eapPropIdPropIdSize = eapPropId.size();
		                    		// With ids cached, the purchase is added to each list whose
		                    		// ids contain its SKU. The final test checks whether all three
		                    		// lists are empty as a whole: with gift ids ["card_a"] and
		                    		// purchases card_a then gem_1, gem_1 finds giftCardCodeList
		                    		// holding one entry and is not passed to
		                    		// querySkuDetailsAndHandlePurchase.
		                    		if (giftCardPropIdSize > 0 || pointsPropIdSize > 0 || eapPropIdPropIdSize > 0) {
		                        		// 走本地道具id判断是否是礼品卡
		                        		for(int i = 0; i < giftCardPropIdSize; i++) {
		                        			if (purchase.getSkus().get(0).equals(giftCardPropId.get(i))) {
		                        				giftCardCodeList.add(purchase);
		                        				if (isResumeQuery) {
		                        					if (Brasaria_Statics.mSpreadsCallBack != null) {
		                        						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
		                        					}
											    }
		                        				break;
		                        			}
		                        		}
		                        		// 走本地道具id判断是否是积分兑换码
		                        		for(int i = 0; i < pointsPropIdSize; i++) {
		                        			if (purchase.getSkus().get(0).equals(pointsPropId.get(i))) {
		                        				pointsCodeList.add(purchase);
		                        				if (isResumeQuery) {
										    		if (Brasaria_Statics.mSpreadsCallBack != null) {
										    			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
										    		}
										    	}
		                        				break;
		                        			}
		                        		}
		                        		// 走本地道具id判断是否是员工直购码
		                        		for(int i = 0; i < eapPropIdPropIdSize; i++) {
		                        			if (purchase.getSkus().get(0).equals(eapPropId.get(i))) {
		                        				eapCodeList.add(purchase);
		                        				if (isResumeQuery) {
										    		if (Brasaria_Statics.mSpreadsCallBack != null) {
										    			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
										    		}
										    	}
		                        				break;
		                        			}
		                        		}
		                        		if (pointsCodeList.size() == 0 && giftCardCodeList.size() == 0 && eapCodeList.size() == 0) {
		                        			querySkuDetailsAndHandlePurchase(purchase.getSkus().get(0), 
		                                    		ssid, purchase, skuType, "0", isResumeQuery);
		                        		}
		            				} else {
		            					// With no ids cached, the id list is fetched from the
		            					// server for this purchase. Entries with productType
		            					// "10006", "10007" and "10008" fill the gift card, points
		            					// and eap id lists; a state other than 1 or a missing data
		            					// array sends the purchase on as an ordinary purchase.
		            					new Brasaria_Google_PromotionId_Net(Brasaria_Entry_Model.mActivity)
		            					.start_getPromotionId(new Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener() {
			            					public void start() {}
			    							public void GetIdInfo_Res(int state, int code, JSONObject info) {
			    								try {
			    									if(state == 1) {
			    										JSONArray result = info.optJSONArray("data");
			    										if (result != null) {
			    											int len = result.length();
			    											for (int i = 0; i < len; i++) {
			    												JSONObject value = result.getJSONObject(i);
			    												String productType = value.getString("productType");
			    												if (productType.equals("10006")) {
			    													String gameItemId = value.getString("gamePropId");
			    													giftCardPropId.add(gameItemId);
			    												}
			    												if (productType.equals("10007")) {
			    													String gameItemId = value.getString("gamePropId");
			    													pointsPropId.add(gameItemId);
			    												}
			    												if (productType.equals("10008")) {
			    													String gameItemId = value.getString("gamePropId");
			    													eapPropId.add(gameItemId);
			    												}
			    											}
			    											// 走远程道具id判断是否是礼品卡
					                        				for (int i = 0; i < giftCardPropId.size(); i++) {
			    	                        				if (purchase.getSkus().get(0).equals(giftCardPropId.get(i))) {
			    	                        					giftCardCodeList.add(purchase);
			    	                        					if (isResumeQuery) {
			    	                        						Logs.i("msg", "google giftCardCode resume");
			    	                        						if (Brasaria_Statics.mSpreadsCallBack != null) {
			    	                        							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
			    	                        						}
			    													}
			    													break;
			    	                        				}
			    	                        			}
			    	                        			Logs.i("msg", "google giftCardCodeList size =" + giftCardCodeList.size());
			    	                        			// 走远程道具id判断是否是积分兑换码
			    	                        			for (int i = 0; i < pointsPropId.size(); i++) {
			    	                        				if (purchase.getSkus().get(0).equals(pointsPropId.get(i))) {
			    	                        					pointsCodeList.add(purchase);
			    	                        					if (isResumeQuery) {
			    	                        						Logs.i("msg", "google pointsCode resume");
			    										    		if (Brasaria_Statics.mSpreadsCallBack != null) {
			    										    			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
			    										    		}
			    										    	}
			    	                        					break;
			    	                        				}
			    	                        			}
			    	                        			Logs.i("msg", "google pointsCodeList size =" + pointsCodeList.size());
			    	                        			// 走远程道具ID判断是否是员工直购
		                        						for (int i = 0; i < eapPropId.size(); i++) {
		    	                        					if (purchase.getSkus().get(0).equals(eapPropId.get(i))) {
		    	                        						eapCodeList.add(purchase);
		    	                        						if (isResumeQuery) {
		    	                        							Logs.i("msg", "google eapCode resume");
		    	                        							if (Brasaria_Statics.mSpreadsCallBack != null) {
		    	                        								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
		    	                        							}
		    	                        						}
		    	                        						break;
		    	                        					}
		    	                        				}
		    	                        				Logs.i("msg", "google eapCodeList size =" + eapCodeList.size());
		    	                        				if (giftCardCodeList.size() == 0 && pointsCodeList.size() == 0 && eapCodeList.size() == 0) {
		    	                        					querySkuDetailsAndHandlePurchase(purchase.getSkus().get(0), 
		    	                                    				ssid, purchase, skuType, "0", isResumeQuery);
		    	                        				}
			    									} else {
			    										querySkuDetailsAndHandlePurchase(purchase.getSkus().get(0), 
					                                    		ssid, purchase, skuType, "0", isResumeQuery);
			    									}
			    								} else {
			    									querySkuDetailsAndHandlePurchase(purchase.getSkus().get(0), 
			    											ssid, purchase, skuType, "0", isResumeQuery);
			    								}
			    								} catch (Exception e) {
			    								}
			    							}
		    							});
		            				}
		                    	}
		                    }
		                    Logs.i("msg", "---------------------");
		                }
		        	}
		        }
		});
	}
	
	// 查询商品信息
	private void querySkuDetailsAndHandlePurchase(final String Sku, final String ssid, final Purchase purchase, 
			final int skuType, final String flag, final boolean isResumeQuery) {
		// 从后台恢复时的查询不走核对
		if (isResumeQuery) {
			// Resume queries stop here, so purchases found while returning to the foreground are
			// not checked, consumed or acknowledged on this path.
			return;
		}
		
		// Fetches details for one SKU so mSkuDetails can carry local price and currency into
		// server_check, then calls handlePurchase. If the query fails or no entry matches,
		// handlePurchase is not called and the purchase waits for a later query.
		List<String> skuList = new ArrayList<>();
		skuList.add(Sku);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
	    String skuTypeStr = BillingClient.SkuType.INAPP;
	    if (skuType == 1) {
	    	skuTypeStr = BillingClient.SkuType.SUBS;
	    }
	    params.setSkusList(skuList).setType(skuTypeStr);
	    
	    mSkuDetails = "";
	    // query the sku details.
	    billingClient.querySkuDetailsAsync(params.build(),
	        new SkuDetailsResponseListener() {
	            @Override
	            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> responseList) {
	            	Logs.i("msg", "querySkuDetailsAndHandlePurchase onSkuDetailsResponse, ResponseCode == " + billingResult.getResponseCode());
	            	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && responseList != null) {
	            		// 查询成功
	                    for (SkuDetails skuDetails : responseList) {
	                    	try {
	                    		String sku = skuDetails.getSku();
	                    		// 判断目前购买的商品id是否存在
	                    		if (Sku.equals(sku)) {
	                    			// 商品信息
	                    			String price = skuDetails.getPrice();
	                    			String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
	                    			String description = skuDetails.getDescription(); // 描述
	                    			String originalPrice = skuDetails.getOriginalPrice();
	                    			String title = skuDetails.getTitle();
	                    			String type = skuDetails.getType();
	                    			
	                    			Logs.i("msg", "querySkuDetailsAndHandlePurchase getSkuDetails, sku == " + sku + 
	                    					", price == " + price + ", PriceCurrencyCode == " + priceCurrencyCode + 
	                    					", Description == " + description + ", OriginalPrice == " + originalPrice + 
	                    					", Title == " + title + ", Type == " + type);
	                    			
	                    			// 组装商品信息json
	                    			JSONObject json = new JSONObject();
	                    			json.put("productId", sku);
	                    			json.put("price", price);
	                    			json.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
	                    			json.put("title", title);
	                    			json.put("type", type);
	                    			json.put("priceCurrencyCode", priceCurrencyCode);
	                    			json.put("description", description);
	                    			mSkuDetails = json.toString();
	                    			
	                    			handlePurchase(ssid, purchase, skuType, flag);
	                    			return;
								}
	                    	} catch (Exception e) {}
						}
	            	}
	            }
	    });
	}
	
	// 核对
	// skuType：商品类型（0：道具购买。1：订阅）
	// flag:是否是玩家行为触发（1：玩家行为触发。0：自动触发）
	private void server_check(final String ssid, final Purchase purchase, final int skuType, final String flag) {
		// The signature string joins game order id, store order id, purchase state and SKU with |
		// and ends in |null, then goes through DK_CreateMD5.Create_MD5; without a game order id
		// the first field is dropped. For ssid "A1", order "GPA.9", state 1 and SKU "gem" it is
		// "A1|GPA.9|1|gem|null"; with an empty ssid it is "GPA.9|1|gem|null". The request runs on
		// a new thread and its reply goes to Result.
		Logs.i("msg", "google server_check ssid =" + ssid + ", skuType =" + skuType + ", flag =" + flag);
		final String userId;
		String other_ssid, goodid, sign;
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		} else {
			userId = "";
		}
		
		if (Brasaria_Statics.IsNull(ssid)) {
			other_ssid = purchase.getOrderId();
			goodid = purchase.getSkus().get(0);
			// 拼接【无订单核对签名】字符串
			String strForSign = other_ssid + "|" + purchase.getPurchaseState()
					+ "|" + purchase.getSkus().get(0) + "|null";
			sign = DK_CreateMD5.Create_MD5(strForSign);
		} else {
			other_ssid = purchase.getOrderId();
			goodid = purchase.getSkus().get(0);
			// 拼接【核对签名】字符串
			String strForSign = ssid + "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
					+ "|" + purchase.getSkus().get(0) + "|null";
			sign = DK_CreateMD5.Create_MD5(strForSign);
		}
		
		// 核对网络链接
		String serverCheckUrlNode = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
		// Without a billing base URL the check fails with -4 at once, even for automatic replays,
		// and nothing is consumed.
		if (Brasaria_Statics.IsNull(serverCheckUrlNode)) {
			Brasaria_Statics.PaymentFail(-4);
			return;
		} else {
			// Type 1 uses SubApp_Url; type 0 uses App_NoOrder_Url when ssid is empty and App_Url
			// otherwise. GetData repeats this choice for the backup URL.
			if (skuType == 1) {
				SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + 
						SubApp_Url;
			} else if (skuType == 0) {
				if (Brasaria_Statics.IsNull(ssid)) {
					SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + 
							App_NoOrder_Url;
				} else {
					SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + 
							App_Url;
				}
			}
		}
				
		// 核对数据组装成json
		JSONObject info = new JSONObject();
		try {
			// Checks without a game order identify the player by userId; ordinary ones send the
			// game order id as ssid.
			if (Brasaria_Statics.IsNull(ssid)) {
				info.put("userId", userId);
			} else {
				info.put("ssid", ssid);
			}
			info.put("result", Integer.valueOf(purchase.getPurchaseState()));
			info.put("other_ssid", other_ssid);
			info.put("goodid", goodid);
			info.put("sign", sign);
			info.put("purchase_Info", purchase.getOriginalJson());
			info.put("purchase_sign", purchase.getSignature());
			// 调用方统计需要
			info.put("price", "");		// 不使用此参数，保证json的key存在
			// 添加商品本地获取的信息
			if (!Brasaria_Statics.IsNull(mSkuDetails)) {
				JSONObject skuDetailsJson = new JSONObject(mSkuDetails);
				info.put("localCurrencyCode", skuDetailsJson.getString("priceCurrencyCode"));
				info.put("localPrice", skuDetailsJson.getString("price"));
				mSkuDetails = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Logs.i("msg", "Brasaria_Google_Charging server_check, reqdata == " + info.toString());
		// The JSON is encrypted with DK_CreateSecret.EncryptByDESFromStringKey and
		// Brasaria_Statics.SecretKey, then sent as the jsonStr form field with
		// Brasaria_Statics.SecretDK as dk.
		reqdata = DK_CreateSecret.EncryptByDESFromStringKey(info.toString(), Brasaria_Statics.SecretKey);
		// 调用核对
		new Thread(new Runnable(){
			@Override
			public void run() {
				// GetData receives the store order id in its ssid parameter and the game order id
				// in brasaria_ssid; both come back in the JSON that Result reads.
				String res = GetData(SYNOK_URL, "jsonStr=" + reqdata + "&dk="
						+ Brasaria_Statics.SecretDK, flag, purchase.getOrderId(), 
						ssid, Integer.toString(skuType));
				Result(res);
			}}).start();
	}
	
	/**
	 * @notes Pay
	 * @function:充值
	 * @return
	 */
	public boolean Pay(JSONObject data, final Brasaria_GW_ShowDialog showDialog){
		// Entry point for a game payment: closes the gateway dialog, sets SKU from
		// google_product_id and mSkuType from productType, then continues in Pay(). A missing
		// product id or any other exception reports -4; the return value is true in every case.
		try {
			if (showDialog != null) {
				showDialog.closeDialog();
			}
			// SKU赋值，缺失时抛出JSONException
			SKU = data.getString("google_product_id");
			// 缓存订单类型
			mSkuType = 0;
			if (data.has("productType")) {
				String productType = data.getString("productType");
				if (productType.equals("10005")) {
					// 周期性订阅
					mSkuType = 1;
				} else {
					// 一次性道具购买
					mSkuType = 0;
				}
			} else {
				// 默认为一次性道具购买
				mSkuType = 0;
			}
			Logs.i("msg", "google pay mSkuType =" + mSkuType);
			Pay();
		} catch (Exception e) {
			Brasaria_Statics.PaymentFail(-4);
		}
		return true;
	}
	
	/**
	 * Returns false and does nothing else; exit, user centre, login, account switch and logout
	 * have no work in this class.
	 */
	public boolean Exit(){
		return false;
	}
	
	public void Goto_UserCenter(){
	
	}
	
	public boolean Login(){
		return false;
	}
	
	public void SwitchAccount() {
	
	}
	
	public void logout() {
	
	}

	// 释放google资源
	public void Destroyed() {
		// Ends the connection only when the client reports ready; a client that is not ready is
		// kept, and later calls go on using it.
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
			billingClient = null;
		}
	}

	// 从后台切换到前台走这个方法
	public void onResume() {
		// Marks a resume request, then queries INAPP purchases as a resume query when connected
		// and not paying, or reconnects when the client is not ready. In the first case
		// isResumePay stays set; only ConnectionGoogle's setup callback clears it.
		isResumePay = true;
		// 查询订单（非支付中时）
		if (billingClient != null && billingClient.isReady() && !isPaying) {
			queryGooglePurchases(0, true);
		} else if (billingClient != null && !billingClient.isReady()){
			// 重新连接
			ResumeConnectionGoogle();
		}
	}

	public void onPause() {
		
	}

	public void onStop() {
		
	}
	
	public void onActivityResultBrasariaPay (int requestCode, int resultCode, Intent data) {
		// Only logs when no result data arrives; billing results come through the
		// PurchasesUpdatedListener, not through activity results.
		if (data == null || Brasaria_Statics.IsNull(data.toString())) {
			Logs.i("msg", "Brasaria_Google_Charging onActivityResultBrasariaPay null");
		}
	}

	/**
	 * Parses the same fields as Pay(JSONObject, ...) without starting a payment; returns false
	 * when google_product_id is missing.
	 */
	public boolean Analysis_ChargrInfo(JSONObject data) {
		Logs.i("msg", "Analysis_ChargrInfo, data == " + data.toString());
		try {
			SKU = data.getString("google_product_id");
			// 缓存订单类型
			mSkuType = 0;
			if (data.has("productType")) {
				String productType = data.getString("productType");
				if (productType.equals("10005")) {
					// 周期性订阅
					mSkuType = 1;
				} else {
					// 一次性道具购买
					mSkuType = 0;
				}
			} else {
				// 默认为一次性道具购买
				mSkuType = 0;
			}
			Logs.i("msg", "google pay mSkuType =" + mSkuType);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Dispatches game commands by data[0]; later indexes are read directly, except that
	 * CheckGooglePromotionCode with at most two elements uses an empty extend string. For
	 * SkuDetails and SubsSkuDetails the whole array, command word included, becomes the product id
	 * list queried. QueryInventoryPurchase runs only when GameRoleLoginType is 2. Results go back
	 * through callbacks; the return value is null.
	 */
	public String Channel_Spreads(String... data) {
		if (data[0].equals("SkuDetails")) {
			ExecuteSkuDetails(0,data);
		} else if (data[0].equals("SubsSkuDetails")) {
			ExecuteSkuDetails(1,data);
		} else if (data[0].equals("DownloadObb")) {			
		} else if (data[0].equals("QueryInventoryPurchase")) {
			if (Brasaria_Statics.GameRoleLoginType == 2) {
				// 查询google订单
				QueryPurchase(false);
			}
		} else if (data[0].equals("CheckGooglePreRegistrationCode")) {
			checkGooglePreRegistrationCode(data[1]);
		} else if (data[0].equals("ConsumeGooglePreRegistrationCode")) {
			// Argument order: pre-registration id, role id, role name, game server id, delivery
			// link, extend params.
			consumeGooglePreRegistrationCode(data[1], data[2], data[3], data[4], data[5], data[6]);
		} else if (data[0].equals("CheckGooglePromotionCode")) {
			if (data.length <= 2) {
				checkGooglePromotionCode(data[1],"");
			} else {
				checkGooglePromotionCode(data[1],data[2]);
			}
		} else if (data[0].equals("CheckGooglePointsCode")) {
			checkGooglePointsCode(data[1],data[2]);
		} else if (data[0].equals("CheckGoogleEapCode")) {
			checkGoogleEapCode(data[1],data[2]);
		}
		return null;
	}
	
	/**
	 * Checks a purchase JSON against its signature with an RSA public key supplied as base64 X.509
	 * data, using SHA1withRSA.
	 */
	class Security {
	    private static final String TAG = "IABUtil/Security";
	    private static final String KEY_FACTORY_ALGORITHM = "RSA";
	    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	    // 验签
	    public boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
	        // Empty data, key or signature fail before any crypto work; a key that does not parse
	        // throws IOException, which verifyValidSignature turns into false.
	        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
	                TextUtils.isEmpty(signature)) {
	        	Logs.i(TAG, "Purchase verification failed: missing data.");
	            return false;
	        }
	        
	        // 生成公钥
	        PublicKey key = generatePublicKey(base64PublicKey);

	        return verify(key, signedData, signature);
	    }
	    
	    // 生成公钥
	    public PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
	        // Decodes the base64 key and builds an RSA public key from its X.509 encoding. A
	        // missing RSA provider becomes an unchecked RuntimeException; a malformed key becomes
	        // IOException carrying the spec error.
	        try {
	            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
	            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
	            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException(e);
	        } catch (InvalidKeySpecException e) {
	            String msg = "Invalid key specification: " + e;
	            Logs.i(TAG, msg);
	            throw new IOException(msg);
	        }
	    }
	    
	    // 验证
	    public boolean verify(PublicKey publicKey, String signedData, String signature) {
	        // Returns true only when the decoded signature verifies over the bytes of signedData.
	        // Bad base64, an unusable key or a signature error give false; only a missing
	        // SHA1withRSA algorithm throws.
	        byte[] signatureBytes;
	        try {
	            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
	        } catch (IllegalArgumentException e) {
	        	Logs.i(TAG, "Base64 decoding failed.");
	            return false;
	        }
	        
	        // 校验签名
	        try {
	            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
	            signatureAlgorithm.initVerify(publicKey);
	            // Any change to the JSON text before this point makes verification fail, so the
	            // store's original JSON must be passed exactly as received.
	            signatureAlgorithm.update(signedData.getBytes());
	            // 判断签名是否与支付数据一致，得到支付结果真实性
	            if (!signatureAlgorithm.verify(signatureBytes)) {
	            	Logs.i(TAG, "Signature verification failed.");
	                return false;
	            }
	            return true;
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException(e);
	        } catch (InvalidKeyException e) {
	        	Logs.i(TAG, "Invalid key specification.");
	        } catch (SignatureException e) {
	        	Logs.i(TAG, "Signature exception.");
	        }
	        return false;
	    }
	}
	
	// 调用查询商品信息
	private void ExecuteSkuDetails(final int skutype,final String... params){
		 // Moves the details request off the caller's thread; the query itself is asynchronous and
		 // answers through iapHandler. Exceptions here are dropped, so a failure before the query
		 // starts sends no callback.
		 new Thread()
		 {
		       public void run()
		       {
		    	   try {
		    		   getSkuDetails(skutype,params);
		    	   } catch (Exception e) {
		    	   }
		       }
		 }.start();
	}
	
	/**
	 * arg1 0 answers as "SkuDetails" and any other value as "SubsSkuDetails"; arg2 0 sends
	 * sku_list as JSON text and anything else sends an empty string. Posting through this handler
	 * runs the game callback on the handler's looper.
	 */
	Handler iapHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				if (msg.arg2 == 0) // 获取成功
				{
					Logs.i("msg", "Brasaria_Google_Charging iapHandler == 获取成功 ");
					if (Brasaria_Statics.mSpreadsCallBack != null) {	
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SkuDetails", sku_list.toString());
					}
				} else {
					Logs.i("msg", "Brasaria_Google_Charging iapHandler == 获取失败 ");
					if (Brasaria_Statics.mSpreadsCallBack != null) {	
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SkuDetails", "");
					}						
				}
			} else {
				if (msg.arg2 == 0) // 获取成功
				{
					Logs.i("msg", "Brasaria_Google_Charging iapHandler == 获取成功 ");
					if (Brasaria_Statics.mSpreadsCallBack != null) {	
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SubsSkuDetails", sku_list.toString());
					}
				} else {
					Logs.i("msg", "Brasaria_Google_Charging iapHandler == 获取失败 ");
					if (Brasaria_Statics.mSpreadsCallBack != null) {	
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SubsSkuDetails", "");
					}
				}
			}
		}
	};
	
	/**
	 * Result of the latest getSkuDetails call; each call replaces the array, and listeners write
	 * into whichever array the field holds when they run.
	 */
	private JSONArray sku_list;

	/**
	 * @notes 获取商品信息，结果通过iapHandler回调
	 */
	private void getSkuDetails(final int skuType, final String... params) {
		// One Message per call; arg1 records the type and arg2 is set to 0 or 1 before sending.
		// For params {"SkuDetails", "gem_1"} with type 0, both strings are queried as INAPP ids
		// and an OK reply sends arg1 0, arg2 0 with one JSON object per returned product.
		List<String> additionalSkuList = new ArrayList<String>();
		Message msg = new Message();
		if (skuType == 0) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
		}
		// 产品列表置空
		sku_list = null;
		sku_list = new JSONArray();

		for (final String product : params) {
			additionalSkuList.add(product);
		}
		
		final SkuDetailsParams.Builder inAppDetailsParams = SkuDetailsParams.newBuilder();

		String skuTypeStr = BillingClient.SkuType.INAPP;
	    if (skuType == 1) {
	    	skuTypeStr = BillingClient.SkuType.SUBS;
	    }
	    inAppDetailsParams.setSkusList(additionalSkuList).setType(skuTypeStr);
		// Checked after the parameters are built so a missing client still produces a failure
		// callback.
		if (null == billingClient) {
			msg.arg2 = 1; // 商品查询失败
			iapHandler.sendMessage(msg);
			return;
		}
		billingClient.querySkuDetailsAsync(inAppDetailsParams.build(),
		    new SkuDetailsResponseListener() {
		        @Override
		        public void onSkuDetailsResponse(BillingResult billingResult,
		                List<SkuDetails> responseList) {
		          // Process the result.
		        	try {
		        		// If billingResult is null this log line throws, and the catch below sends
		        		// the failure message.
		        		Logs.i("msg", "getSkuDetails onSkuDetailsResponse, ResponseCode == " + billingResult.getResponseCode());
		        		if (billingResult != null &&
		        				billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
		        				responseList != null) {
		        			// 查询成功
		        			JSONObject json;
					        for (SkuDetails skuDetails : responseList) {
					        	json = new JSONObject();
		        				json.put("productId", skuDetails.getSku());
		        				json.put("price", skuDetails.getPrice());
		        				json.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
		        				json.put("title", skuDetails.getTitle());
		        				json.put("type", skuDetails.getType());
		        				json.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
		        				json.put("description", skuDetails.getDescription());
		        				sku_list.put(json);
					        }
					        msg.arg2 = 0; // 商品查询成功
						} else {
				        	// 查询失败
							Logs.i("info", "getSkuDetails responseList = null ");
				        	msg.arg2 = 1;
						}
		        		iapHandler.sendMessage(msg);
		        	} catch (Exception e) {
		        		Logs.i("msg", "google getSkuDetails e =" + e);
		        		msg.arg2 = 1;
		        		iapHandler.sendMessage(msg);
		        	}
		        }
		});
	}
	
	/**
	 * @notes 上传信息到OURPALM服务器获取订单状态
	 * @param url 请求网址
	 * @param data 请求的数据
	 * @return 返回OURPALM服务器请求结果
	 */
	private String GetData(String url, String data, String flag, String ssid, String brasaria_ssid, String skuType){
		// Runs on the server-check thread. Tries the primary URL; when Brasaria_Statics.IsNull
		// judges the reply empty and a backup base URL exists, it retries once with the same path
		// rule as server_check. It returns JSON with flag, the store order id as ssid, the game
		// order id as brasaria_ssid, skuType and res.
		Brasaria_Go_Http mHttp = null;
		String state = null;
		try{
			mHttp = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			
			state = mHttp.Get_HttpString(url, data, false, true, Brasaria_Statics.getHeader(),0);
			if (Brasaria_Statics.IsNull(state)) {
				if (Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() != null) {
					String url2 = "";
					if (skuType.equals("1")) {
						url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + 
								SubApp_Url;
					} else if (skuType.equals("0")) {
						if (Brasaria_Statics.IsNull(brasaria_ssid)) {
							url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + 
									App_NoOrder_Url;
						} else {
							url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + 
									App_Url;
						}
					}
					Logs.i("msg", "Brasaria_Google_Charging GetData getBilling_Url2 =" + Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2());
					Logs.i("msg", "Brasaria_Google_Charging GetData url2 =" + url2);
					mHttp = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
					state = mHttp.Get_HttpString(url2, data, false, true, Brasaria_Statics.getHeader(),0);
					// Both URLs failing is logged with the second request's URL and error details.
					if (Brasaria_Statics.IsNull(state)) {
						// 发送谷歌充值日志
						try {
							// 发送购买日志
							JSONObject la_json = new JSONObject();
							la_json.put("message", "google charging server check is null");
							la_json.put("errorUrl", mHttp.URL);
							la_json.put("errorMsg", mHttp.errorMsg);
							la_json.put("errorCode", mHttp.mErrorCode);
							la_json.put("loginUUID", Brasaria_Statics.loginUUID);
							la_json.put("payUUID", Brasaria_Statics.payUUID);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("eventKey", "PayGoogleFail");
							params.put("eventParams", la_json.toString());
					        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// A null reply is logged here as well, so a null after the backup attempt can produce
			// two log events.
			if (state == null) {
				// 发送谷歌充值日志
				try {
					// 发送购买日志
					JSONObject la_json = new JSONObject();
					la_json.put("message", "google charging server check is null");
					la_json.put("errorUrl", mHttp.URL);
					la_json.put("errorMsg", mHttp.errorMsg);
					la_json.put("errorCode", mHttp.mErrorCode);
					la_json.put("loginUUID", Brasaria_Statics.loginUUID);
					la_json.put("payUUID", Brasaria_Statics.payUUID);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("eventKey", "PayGoogleFail");
					params.put("eventParams", la_json.toString());
			        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", params);
				} catch (Exception e) {
					Logs.e("msg", "Brasaria_Google_Charging, GetData is error, e == " + e);
				}
			}
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, GetData is error, e == " + e);
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("flag", flag);
			json.put("ssid", ssid);
			json.put("brasaria_ssid", brasaria_ssid);
			json.put("skuType", skuType);
			// res is the parsed reply, or an empty string when there was none; a non-JSON reply
			// makes this put throw, so res is left out and Result treats the check as failed.
			json.put("res", state == null ? "" : new JSONObject(state));
		} catch (JSONException e) {
			Logs.e("msg", "Brasaria_Google_Charging, GetData create result json is error, e == " + e);
		}
		
		return json.toString();
	}
	
	/**
	 * @notes 解析OURPALM服务器数据
	 * @param data OURPALM服务器请求的数据
	 */
	private void Result(String data){
		// No usable res means failure, posted as 10001 only for player-started checks. A res with
		// a result field counts as done: resultCode "22102" posts 10004, otherwise player-started
		// checks post 10000, then type "0" consumes mPayPurchase and other types acknowledge it.
		// For {"flag":"1","brasaria_ssid":"A1","skuType":"0","res":""}, getJSONObject("res")
		// throws, so 10001 is posted and nothing is consumed.
		Logs.i("msg", "Server Check Result, json == " + data.toString());
		
		String flag = "0", brasaria_ssid = null, skuType = "0";
		JSONObject res = null;
		try {
			JSONObject resultJson = new JSONObject(data);
			flag = resultJson.getString("flag");
			brasaria_ssid = resultJson.getString("brasaria_ssid");
			skuType = resultJson.getString("skuType");
			res = resultJson.getJSONObject("res");
		} catch (JSONException e1) {
			Logs.e("msg", "Server Check Result, get json params res is error, e1 == " + e1);
		}
		
		if (res == null) {
			if (flag.equals("1")) {
				// 支付失败
				mHandler.sendEmptyMessage(10001);
			}
			return;
		}
		
		String resultString = null;
		String resultCode = null;
		try {
			resultString = res.getString("result");
			if (res.has("resultCode")) {
				resultCode = res.getString("resultCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resultString != null) {	
			if (!Brasaria_Statics.IsNull(resultCode) && resultCode.equals("22102")) {
				// 重复订阅提示
				mHandler.sendEmptyMessage(10004);
			} else {
				//支付完成
				if (flag.equals("1")) {
					// 支付成功
					mHandler.sendEmptyMessage(10000);
				}
			}
			
			// 消耗订单
			if (skuType.equals("0")) {
				googleBillingConsumeAsync(brasaria_ssid, flag);
			} else {
				googleBillingAcknowledgePurchase(brasaria_ssid, flag);
			}
		} 
	}
	
	/**
	 * Consumes mPayPurchase, the purchase handlePurchase stored last, so the one-time item can be
	 * bought again. Nothing happens when none is stored; a consume failure is logged and fails the
	 * payment only for player-started checks.
	 */
	private void googleBillingConsumeAsync(final String brasaria_ssid, final String flag) {
		if (null == mPayPurchase) {
			return;
		}
		// Consume the purchase async
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(mPayPurchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult paramBillingResult, String purchaseToken) {
            	if (paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
    				Logs.i("msg", "Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == " + brasaria_ssid);
    			} else {
    				sendSdkPayLogs("handlePurchase onConsumeResponse fail code =" + paramBillingResult.getResponseCode(), brasaria_ssid, 
    						paramBillingResult.getDebugMessage(), "");	
    				if (flag.equals("1")) {
    					// 支付过程发放失败
						Brasaria_Statics.PaymentFail(-4);
					}
    			}
            }
        });
	}
	
	/**
	 * Acknowledges the subscription held in mPayPurchase. An already acknowledged one counts as a
	 * failure for player-started checks, the same as a failed acknowledge request.
	 */
	private void googleBillingAcknowledgePurchase(final String brasaria_ssid, final String flag) {
		if (null == mPayPurchase) {
			return;
		}
		if (!mPayPurchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams =
	            AcknowledgePurchaseParams.newBuilder()
	                .setPurchaseToken(mPayPurchase.getPurchaseToken()).build();
	        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
	            new AcknowledgePurchaseResponseListener() {
	                @Override
	                public void onAcknowledgePurchaseResponse(BillingResult paramBillingResult) {
	                	Logs.i("msg", "Brasaria_Google_Charging, handlePurchase onAcknowledgePurchaseResponse ResponseCode == " + paramBillingResult.getResponseCode() +
	                    		", brasaria_order == " + brasaria_ssid);
	                	if (paramBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
	                		sendSdkPayLogs("handlePurchase onAcknowledge PurchaseResponse fail code =" + paramBillingResult.getResponseCode(), brasaria_ssid, 
		    						paramBillingResult.getDebugMessage(), "");	
	                		if (flag.equals("1")) {
		                		// 支付过程发放失败
								Brasaria_Statics.PaymentFail(-4);
	                		}
	                	}
	                }
	        });
		} else {
			Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is isAcknowledged...");
			if (flag.equals("1")) {
				// 支付过程发放失败
				Brasaria_Statics.PaymentFail(-4);
			}
		}
	}
	
	// 检查礼品卡核对是否通过
	private void checkGooglePromotionCode(String deliverUrl,String extendParams) {
		// The delivery link and extend params are cached even when no gift card is waiting. If a
		// query has found any, the first one's SKU becomes mGooglePromotionId and the exchange
		// prompt is posted; with none, the game gets no answer.
		try {
			Logs.i("info", "googleplay checkGooglePromotionCode giftCardCodeList =" + giftCardCodeList.toString());
			// 缓存游戏内+SDK核对需要的参数，内购回来后用于最后请求
			mPromotionDeliverUrl = deliverUrl;
			mGiftCardExtendParams = extendParams;
			// 已查询到礼品卡则提示玩家兑换
            if (giftCardCodeList != null && giftCardCodeList.size() > 0) {
            	// 已查询到礼品卡
            	mGooglePromotionId = giftCardCodeList.get(0).getSkus().get(0);
				mHandler.sendEmptyMessage(10005);
            }
		} catch(Exception e) {
			Logs.i("info", "googleplay checkGooglePromotionCode e =" + e);
		}
	}
	
	// 检查积分兑换码核对是否通过
	private void checkGooglePointsCode(String deliverUrl, String extendParams) {
		// Same flow as checkGooglePromotionCode for points codes, posting 10008 when
		// pointsCodeList has an entry.
		try {
			Logs.i("info", "googleplay checkGooglePointsCode pointsCodeList =" + pointsCodeList.toString());
			// 缓存游戏内+SDK核对需要的参数，内购回来后用于最后请求
			mPointsCodeDeliverUrl = deliverUrl;
			mPointsExtendParams = extendParams;
			// 已查询到积分兑换码则提示玩家兑换
            if (pointsCodeList != null && pointsCodeList.size() > 0) {
            	// 已查询到积分兑换码
            	mGooglePointsId = pointsCodeList.get(0).getSkus().get(0);
				mHandler.sendEmptyMessage(10008);
            }
		} catch(Exception e) {
			Logs.i("info", "googleplay checkGooglePointsCode e =" + e);
		}
	}
	
	// 检查员工直购码核对是否通过
	private void checkGoogleEapCode(String deliverUrl, String extendParams) {
		// Same flow for eap codes, posting 10009 when eapCodeList has an entry.
		try {
			Logs.i("info", "googleplay checkGoogleEapCode eapCodeList =" + eapCodeList.toString());
			// 缓存游戏内+SDK核对需要的参数，内购回来后用于最后请求
			mEapCodeDeliverUrl = deliverUrl;
			mEapExtendParams = extendParams;
			// 已查询到员工直购码则提示玩家兑换
            if (eapCodeList != null && eapCodeList.size() > 0) {
            	// 已查询到员工直购码
            	mGoogleEapId = eapCodeList.get(0).getSkus().get(0);
				mHandler.sendEmptyMessage(10009);
            }
		} catch(Exception e) {
			Logs.i("info", "googleplay checkGoogleEapCode e =" + e);
		}
	}
	
	// 消耗礼品卡
	private void consumeGooglePromotionCode() {
		// Runs on the UI thread after the player confirms. The gift card whose SKU equals
		// mGooglePromotionId goes to handlePurchase with an empty ssid and flag "0", which routes
		// it to verifyGooglePromotionCode and consumes it; with no match nothing happens.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Logs.i("info", "googleplay consumeGooglePromotionCode promotionCodeList =" + promotionCodeList.toString());
					
					// 再校验缓存的核对码是否存在，再去消耗
					if (giftCardCodeList != null && giftCardCodeList.size() > 0) {
		            	// 再次校验并消耗礼品卡
		            	for (Purchase purchase : giftCardCodeList) {
							String mProductId = purchase.getSkus().get(0);
							if (mProductId.equals(mGooglePromotionId)) {
				            	// 消耗商品
				            	handlePurchase("", purchase, 0, "0");
				            	return;
							}
		            	}
		            }
				} catch(Exception e) {
					Logs.i("info", "googleplay consumeGooglePromotionCode e =" + e);
				}
			}
        });
	}
	
	// 消耗积分兑换码
	private void consumeGooglePointsCode() {
		// Same as consumeGooglePromotionCode, matching pointsCodeList against mGooglePointsId so
		// handlePurchase routes the purchase to verifyGooglePointsCode.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Logs.i("info", "googleplay consumeGooglePointsCode pointsCodeList =" + pointsCodeList.toString());
					
					// 再校验缓存的核对码是否存在，再去消耗
					if (pointsCodeList != null && pointsCodeList.size() > 0) {
		            	// 再次校验并消耗积分兑换码
		            	for (Purchase purchase : pointsCodeList) {
							String mProductId = purchase.getSkus().get(0);
							if (mProductId.equals(mGooglePointsId)) {
								handlePurchase("", purchase, 0, "0");
				            	return;
							}
		            	}
		            }
				} catch(Exception e) {
					Logs.i("info", "googleplay consumeGooglePointsCode e =" + e);
				}
			}
        });
	}
	
	// 消耗员工直购码
	private void consumeGoogleEapCode() {
		// Same as consumeGooglePromotionCode, matching eapCodeList against mGoogleEapId so
		// handlePurchase routes the purchase to verifyGoogleEapCode.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Logs.i("info", "googleplay consumeGoogleEapCode eapCodeList =" + eapCodeList.toString());
					
					// 再校验缓存的核对码是否存在，再去消耗
					if (eapCodeList != null && eapCodeList.size() > 0) {
		            	// 再次校验并消耗员工直购码
		            	for (Purchase purchase : eapCodeList) {
							String mProductId = purchase.getSkus().get(0);
							if (mProductId.equals(mGoogleEapId)) {
								handlePurchase("", purchase, 0, "0");
				            	return;
							}
		            	}
		            }
				} catch(Exception e) {
					Logs.i("info", "googleplay consumeGoogleEapCode e =" + e);
				}
			}
        });
	}
	
	// 核对礼品卡道具购买订单
	private void verifyGooglePromotionCode(Purchase purchase) {
        // Builds the same fields as server_check with ssid empty, but the signature string keeps
        // its leading bar: order "GPA.3", state 1, SKU "card" give "|GPA.3|1|card|null". Role
        // details are read from mGameInfo at call time. A loading view shows while
        // Brasaria_Google_PromotionCode_Net runs; code 21000 with state 0 posts 10006, anything
        // else or an exception posts 10007.
        String other_ssid, goodid, sign;
		other_ssid = purchase.getOrderId();
		goodid = purchase.getSkus().get(0);
		// 拼接【核对签名】字符串
		String strForSign = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
				+ "|" + purchase.getSkus().get(0) + "|null";
		sign = DK_CreateMD5.Create_MD5(strForSign);
		
		// 核对数据组装成json
		JSONObject info = new JSONObject();
		try {
			info.put("ssid", "");
			info.put("result", Integer.valueOf(purchase.getPurchaseState()));
			info.put("other_ssid", other_ssid);
			info.put("goodid", goodid);
			info.put("sign", sign);
			info.put("purchase_Info", purchase.getOriginalJson());
			info.put("purchase_sign", purchase.getSignature());
			// 调用方统计需要
			info.put("price", "");		// 不使用此参数，保证json的key存在
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
        mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
        mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        mExtendParams = mGiftCardExtendParams;
		// 调用核对
        Logs.i("msg", "google verifyGooglePromotionCode data =" + info);
		new Brasaria_Google_PromotionCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPromotionCode(mGooglePromotionId
				, mRoleId
				, mRoleName
				, mGameServerId
				, info
				, mExtendParams
				, mPromotionDeliverUrl, new Brasaria_Google_PromotionCode_Net.GetPromotionCodeInfo_Listener() {
					@Override
					public void start() {
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);}
					@Override
					public void GetCodeInfo_Res(int state,int code, JSONObject data) {
						try {
							Brasaria_Loading.stop_Loading();
							Logs.i("msg", "google verifyGooglePromotionCode status =" + state + ", code=" + code + ", res=" + data.toString());
							if (code == 21000 && state == 0) {
								mHandler.sendEmptyMessage(10006);
							} else {
								mHandler.sendEmptyMessage(10007);
							}
						} catch(Exception e) {
							Logs.i("msg", "google verifyGooglePromotionCode e =" + e);
							mHandler.sendEmptyMessage(10007);
						}
					}
		});
	}
	
	// 核对积分兑换码订单
	private void verifyGooglePointsCode(Purchase purchase) {
		// 核对订单数据
        String other_ssid, goodid, sign;
		// Same request shape as the gift card check, sent through Brasaria_Google_PointsCode_Net
		// with the points id, delivery link and extend params; the game hears
		// "CheckGooglePointsCode" with "1" for code 21000 and state 0, else "0".
		other_ssid = purchase.getOrderId();
		goodid = purchase.getSkus().get(0);
		// 拼接【核对签名】字符串
		String strForSign = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
				+ "|" + purchase.getSkus().get(0) + "|null";
		sign = DK_CreateMD5.Create_MD5(strForSign);
		
		// 核对数据组装成json
		JSONObject info = new JSONObject();
		try {
			info.put("ssid", "");
			info.put("result", Integer.valueOf(purchase.getPurchaseState()));
			info.put("other_ssid", other_ssid);
			info.put("goodid", goodid);
			info.put("sign", sign);
			info.put("purchase_Info", purchase.getOriginalJson());
			info.put("purchase_sign", purchase.getSignature());
			// 调用方统计需要
			info.put("price", "");		// 不使用此参数，保证json的key存在
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
        mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
        mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        mExtendParams = mPointsExtendParams;
		// 调用核对
        Logs.i("msg", "google verifyGooglePointsCode data =" + info);
		new Brasaria_Google_PointsCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPointsCode(mGooglePointsId
				, mRoleId
				, mRoleName
				, mGameServerId
				, info
				, mExtendParams
				, mPointsCodeDeliverUrl, new Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener() {
					@Override
					public void start() {
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);}
					@Override
					public void GetCodeInfo_Res(int state,int code, JSONObject data) {
						try {
							Brasaria_Loading.stop_Loading();
							Logs.i("msg", "google verifyGooglePointsCode status =" + state + ", code=" + code + ", res=" + data.toString());
							if (code == 21000 && state == 0) {
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "1");
								}
							} else {
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "0");
								}
							}
						} catch(Exception e) {
							Logs.i("msg", "google verifyGooglePointsCode e =" + e);
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "0");
							}
						}
					}
		});
	}
	
	// 核对员工直购码订单
	private void verifyGoogleEapCode(Purchase purchase) {
		// 核对订单数据
        String other_ssid, goodid, sign;
		// Same request shape, sent through Brasaria_Google_PointsCode_Net.start_verifyPointsCode
		// with the eap id, eap delivery link and eap extend params; the game hears
		// "CheckGoogleEapCode" with "1" or "0".
		other_ssid = purchase.getOrderId();
		goodid = purchase.getSkus().get(0);
		// 拼接【核对签名】字符串
		String strForSign = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
				+ "|" + purchase.getSkus().get(0) + "|null";
		sign = DK_CreateMD5.Create_MD5(strForSign);
		
		// 核对数据组装成json
		JSONObject info = new JSONObject();
		try {
			info.put("ssid", "");
			info.put("result", Integer.valueOf(purchase.getPurchaseState()));
			info.put("other_ssid", other_ssid);
			info.put("goodid", goodid);
			info.put("sign", sign);
			info.put("purchase_Info", purchase.getOriginalJson());
			info.put("purchase_sign", purchase.getSignature());
			// 调用方统计需要
			info.put("price", "");		// 不使用此参数，保证json的key存在
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
        mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
        mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        mExtendParams = mEapExtendParams;
		// 调用核对
        Logs.i("msg", "google verifyGoogleEapCode data =" + info);
		new Brasaria_Google_PointsCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPointsCode(mGoogleEapId
				, mRoleId
				, mRoleName
				, mGameServerId
				, info
				, mExtendParams
				, mEapCodeDeliverUrl, new Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener() {
					@Override
					public void start() {
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);}
					@Override
					public void GetCodeInfo_Res(int state,int code, JSONObject data) {
						try {
							Brasaria_Loading.stop_Loading();
							Logs.i("msg", "google verifyGoogleEapCode status =" + state + ", code=" + code + ", res=" + data.toString());
							if (code == 21000 && state == 0) {
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "1");
								}
							} else {
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "0");
								}
							}
						} catch(Exception e) {
							Logs.i("msg", "google verifyGoogleEapCode e =" + e);
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "0");
							}
						}
					}
		});
	}
	
	// 检查预注册码核对是否通过
	private void checkGooglePreRegistrationCode(final String preRegistrationId) {
		// 再请求google查询接口，判断是否服务器获取到了
		Logs.i("msg", "google checkGooglePreRegistrationCode preRegistrationId=" + preRegistrationId);
		// Reports through "CheckGooglePreRegistrationCode": "1" after storing the owned INAPP
		// purchase whose SKU equals the requested id, "0" when none matches, the query fails or
		// the result is null. packageCodeList is cleared only when purchases come back, so an
		// empty reply keeps any earlier entry.
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
			    new PurchasesResponseListener() {
			        @Override
			        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
			        	if (billingResult == null) {
			        		// 查询失败（不确定有没获取到）
		        			if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
		        			}
		        			return;
		        		}
			        	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
			        			purchaseList != null) {
	        				// 查询成功
			        		if (purchaseList.size() > 0) {
			        			Logs.i("msg", "google checkGooglePreRegistrationCode purchaseSize=" + purchaseList);
			        			packageCodeList.clear();
			        			for (Purchase purchase : purchaseList) {
			        				String productId = purchase.getSkus().get(0);
			        				Logs.i("msg", "google checkGooglePreRegistrationCode, purchase == " + purchase);
			        				if (preRegistrationId.equals(productId)) {
										// 查询到预注册码，等待核对
			        					packageCodeList.add(purchase);
										if (Brasaria_Statics.mSpreadsCallBack != null) {
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "1");
					        			}
										return;
									}
						        }
							}
			        		if (Brasaria_Statics.mSpreadsCallBack != null) {
			        			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
			        		}
			        	} else {
			        		// 查询失败（不确定有没获取到）
		        			if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
		        			}
							return;
			        	}
			        }
			});
	}
	
	// 消耗预注册码请求补发接口
	private void consumeGooglePreRegistrationCode(final String preRegistrationId,
			final String roleId, final String roleName, final String gameServerId,
			final String deliverUrl, final String extendParams) {
		// Runs on the UI thread and caches the id, role, delivery and extend values first, since
		// handlePurchase and verifyGooglePreRegistrationCode read them. The matching purchase in
		// packageCodeList goes to handlePurchase; when none matches, the game gets
		// "ConsumeGooglePreRegistrationCode" with "0".
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logs.i("info", "googleplay consumeGooglePreRegistrationCode preRegistrationId =" + preRegistrationId
						+ ", roleId =" + roleId
						+ ", roleName =" + roleName
						+ ", gameServerId =" + gameServerId
						+ ", deliverUrl =" + deliverUrl
						+ ", extendParams =" + extendParams);
				// 缓存游戏内+SDK核对需要的参数，内购回来后用于最后请求
				mPreRegistrationId = preRegistrationId;
				mRoleId = roleId;
				mRoleName = roleName;
				mGameServerId = gameServerId;
				mDeliverUrl = deliverUrl;
				mExtendParams = extendParams;
				try {
					Logs.i("info", "googleplay consumeGooglePreRegistrationCode packageCodeList =" + packageCodeList.toString());
					
					// 查询游戏传递的预注册id，查询是否服务器获取到了，获取到则调用核对，未获取到回调接口通知游戏
		            if (packageCodeList != null && packageCodeList.size() > 0) {
		            	// 已查询到预注册码，向服务器请求核对
		            	for (Purchase purchase : packageCodeList) {
							String productId = purchase.getSkus().get(0);
							if (productId.equals(preRegistrationId)) {
								// 查询到预注册码，等待核对
				            	handlePurchase("", purchase, 0, "0");
				            	return;
							}
		            	}
		            }
				} catch(Exception e) {
					Logs.i("info", "googleplay consumeGooglePreRegistrationCode e =" + e);
				}
				
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
    			}
			}
        });
	}
	
	// 核对预注册码订单
	private void verifyGooglePreRegistrationCode(Purchase purchase) {
		// 核对订单数据
        String other_ssid, goodid, sign;
		// Same signature and JSON as the other code checks, but role fields and extend params come
		// from the values consumeGooglePreRegistrationCode cached rather than from mGameInfo.
		other_ssid = purchase.getOrderId();
		goodid = purchase.getSkus().get(0);
		// 拼接【核对签名】字符串
		String strForSign = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
				+ "|" + purchase.getSkus().get(0) + "|null";
		sign = DK_CreateMD5.Create_MD5(strForSign);
		
		// 核对数据组装成json
		JSONObject info = new JSONObject();
		try {
			info.put("ssid", "");
			info.put("result", Integer.valueOf(purchase.getPurchaseState()));
			info.put("other_ssid", other_ssid);
			info.put("goodid", goodid);
			info.put("sign", sign);
			info.put("purchase_Info", purchase.getOriginalJson());
			info.put("purchase_sign", purchase.getSignature());
			// 调用方统计需要
			info.put("price", "");		// 不使用此参数，保证json的key存在
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 调用核对
        Logs.i("msg", "google verifyGooglePreRegistrationCode data =" + info);
		new Brasaria_Google_PreRegistrationCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPreRegistrationCode(mPreRegistrationId
				, mRoleId
				, mRoleName
				, mGameServerId
				, info
				, mExtendParams
				, mDeliverUrl, new Brasaria_Google_PreRegistrationCode_Net.GetCodeInfo_Listener() {
					@Override
					public void start() {
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);}
					@Override
					public void GetCodeInfo_Res(int state,int code, JSONObject data) {
						try {
							Brasaria_Loading.stop_Loading();
							Logs.i("msg", "google PreRegistrationCode status =" + state + ", code=" + code + ", res=" + data.toString());
							if (code == 21000 && state == 0) {
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "1");
			        			}
							} else {
								// 预注册码核对失败
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
			        			}
							}
						} catch(Exception e) {
							Logs.i("msg", "google PreRegistrationCode e =" + e);
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
		        			}
						}
					}
		});
	}
	
	/*处理Ta日志start*/
	//发送与第三方交互日志
	private void sendSdkPayLogs(String message,String orderId, String errorMsg, String eventKey){
		// An empty orderId falls back to the current charge's order id, propId comes from the
		// charge info when present, and an empty eventKey becomes "PayGoogleFail". For ("x", "",
		// "", "") it logs message x with the charge's order id under PayGoogleFail. Errors while
		// building or sending are only logged.
		try {
			JSONObject params = new JSONObject();
			if(!Brasaria_Statics.IsNull(message))
				params.put("message", message);
			if(!Brasaria_Statics.IsNull(orderId)){
				params.put("orderId", orderId);
			}else{
				if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
					params.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			}
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
				params.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			if(!Brasaria_Statics.IsNull(errorMsg))
				params.put("errormessage", errorMsg);
			
			HashMap<String, Object> logparams = new HashMap<String, Object>();

			if (!Brasaria_Statics.IsNull(eventKey)) {
				logparams.put("eventKey",eventKey);
			} else {
				eventKey = "PayGoogleFail";
				logparams.put("eventKey", "PayGoogleFail");
			}
			
			params.put("loginUUID", Brasaria_Statics.loginUUID);
			params.put("payUUID", Brasaria_Statics.payUUID);
			
			logparams.put("eventParams", params.toString());

			Logs.i("msg", "sendSdkPayLogs message =" + message + ", eventKey =" + eventKey);
			
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logparams);			
		} catch (Exception e) {
			Logs.e("info", "google sendSdkPayLogs e =" + e);
		}
	}
	/*处理Ta日志end*/


	public void onConfigurationChanged(Configuration newConfig) {
		
		
	}


	public void onRestart() {
		
		
	}


	public void onStart() {
		
	}
	
	private void testPurchaseQuery() {
	}
}
