/*
 * Shows a dialog with the user's inheritance code and password and asks for an email to bind to
 * the account. The enter button and the back key run the same check. An empty email opens a tip
 * dialog whose confirm finishes login without binding. An email containing "@" is sent to the bind
 * request, and on success a prompt dialog shows the code, password and email, and its confirm
 * finishes login. Finishing login dismisses this dialog and reports login success with the stored
 * user token and the JSON given to show, so show(info, code, pwd) must have been called first.
 */
package brasaria.android.channels.Jpourpalm_ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPBindingEmail;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_LoginUi extends Dialog implements android.view.View.OnClickListener {
	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";

	private Context mContext;
	private TextView mInheritance_code;
	private TextView mInheritance_Pwd;
	private EditText mBinding_email;
	private Button mButtonEnterGame;
	private TextView mInheritance_UserAgreement;
	private JSONObject userinfo = null;
	private Brasaria_JPAccount_Prompt_UserEmal mBrasaria_JPAccount_Prompt_UserEmal;
	private Brasaria_JPAccount_TipDialog mBrasaria_JPAccount_TipDialog;
	public Brasaria_JPAccount_LoginUi(Context context) {
		// The dialog style is looked up by resource name at runtime, as are the layout, view ids
		// and strings below.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_show_logininfo", "layout"));
		setCanceledOnTouchOutside(false);
		// Loads the font once and applies it to both the agreement link and the email field.
		Typeface typeface = Typeface.createFromAsset(Brasaria_Entry_Model.mActivity.getAssets(), "fonts/brasaria.ttf");

		mInheritance_code = findViewById(
				Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_code", "id"));
		mInheritance_Pwd = findViewById(
				Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_pwd", "id"));
		mBinding_email = findViewById(
				Brasaria_GetResId.GetId(mContext, "our_account_jp_input_binding_email", "id"));

		mButtonEnterGame = findViewById(
				Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_button", "id"));
		mButtonEnterGame.setOnClickListener(this);

		mInheritance_UserAgreement = findViewById(
				Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_user_agreement", "id"));
		// Sets the paint flags to the underline flag so the agreement text reads as a link.
		mInheritance_UserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mInheritance_UserAgreement.setOnClickListener(this);
		mInheritance_UserAgreement.setTypeface(typeface);


		// Rebuilds the email hint with a 10dp absolute size span over its whole length. This
		// shrinks only the hint, so typed text keeps the field's own size.
		CharSequence hint = mBinding_email.getHint();
		SpannableString ss = new SpannableString(hint);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10 , true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mBinding_email.setHint(new SpannedString(ss));
		mBinding_email.setTypeface(typeface);


	}

	@Override
	public void onClick(View v) {
		// The only email validation is a search for "@": "a@b" is sent to the server, "ab" only
		// shows the error toast.
		if (v == mButtonEnterGame) {
			String Email = mBinding_email.getText().toString();
			if (Brasaria_Statics.IsNull(Email)) {
				mBrasaria_JPAccount_TipDialog = new Brasaria_JPAccount_TipDialog(mContext, false,
						Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_entergame"),
						Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_backgame"),
						Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_tip_noemailtip"),
						mTipDialogClickListener);
				mBrasaria_JPAccount_TipDialog.show();
			} else if (Email.contains("@")) {
				Brasaria_Net_JPBindingEmail mBrasaria_Net_JPBindingEmail = new Brasaria_Net_JPBindingEmail(mContext,
						mJPNet_Net_callback);
				mBrasaria_Net_JPBindingEmail.BindEmail(Email);

			} else {
				Brasaria_Toast.makeText(mContext,
						Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"), 0);
			}
		} else if (v == mInheritance_UserAgreement) {
			// A loading indicator is shown before the agreement page opens at the user url plus
			// /sdk/toProtocol.do, with mode 2.
			String info = mContext.getString(
					Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string"));
			Brasaria_Loading.show_Loading(mContext, info, false);
			Brasaria_JpAccount_Webview mWebview = new Brasaria_JpAccount_Webview(Brasaria_Entry_Model.mActivity);
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
					+ "/sdk/toProtocol.do", 2);
		}
	}

	/**
	 * super.show() must come first because the first show runs onCreate, which binds the text
	 * views that setText uses below.
	 */
	public void show(JSONObject info, String code, String pwd) {
		super.show();
		userinfo = info;

		mInheritance_code.setText(code);
		mInheritance_Pwd.setText(pwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logs.i("info", "onKeyDown, KEYCODE == " + event.getKeyCode());
		boolean flag = true;
		// Back runs the same email check as the enter button. Returning true consumes the key, so
		// back never closes this dialog directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 监听返回键
			String Email = mBinding_email.getText().toString();
			if (Brasaria_Statics.IsNull(Email)) {
				mBrasaria_JPAccount_TipDialog = new Brasaria_JPAccount_TipDialog(mContext, false,
						Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_entergame"),
						Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_button_backgame"),
						Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_tip_noemailtip"),
						mTipDialogClickListener);
				mBrasaria_JPAccount_TipDialog.show();
			} else if (Email.contains("@")) {
				Brasaria_Net_JPBindingEmail mBrasaria_Net_JPBindingEmail = new Brasaria_Net_JPBindingEmail(mContext,
						mJPNet_Net_callback);
				mBrasaria_Net_JPBindingEmail.BindEmail(Email);
			} else {
				Brasaria_Toast.makeText(mContext,
						Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"), 0);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {// 点击search键
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {// 点击菜单键
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Confirming the prompt is the step that finishes login after a successful bind; cancelling it
	 * leaves this dialog open.
	 */
	private Brasaria_JPAccount_Prompt_UserEmal.OnTipClickListener mPrompt_UserEmalTipClickListener = new Brasaria_JPAccount_Prompt_UserEmal.OnTipClickListener() {
		@Override
		public void onClickConfirm() {
			dismiss();
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
					userinfo.toString());
		}

		@Override
		public void onClickCancel() {
			// do nothing
		}
	};

	/**
	 * Confirming here finishes login with no email bound. Cancel does nothing, so the user stays
	 * on this dialog and can enter an email.
	 */
	private Brasaria_JPAccount_TipDialog.OnTipClickListener mTipDialogClickListener = new Brasaria_JPAccount_TipDialog.OnTipClickListener() {
		public void onClickConfirm() {
			dismiss();
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
					userinfo.toString());
		}

		public void onClickCancel() {

		}
	};

	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		@Override
		public void JPNetSuccess(String token, JSONObject Response) {
			// Each successful bind creates a new prompt, filled with the current text of the three
			// fields.
			mBrasaria_JPAccount_Prompt_UserEmal = new Brasaria_JPAccount_Prompt_UserEmal(mContext,
					mPrompt_UserEmalTipClickListener);
			mBrasaria_JPAccount_Prompt_UserEmal.show(userinfo, mInheritance_code.getText().toString(),
					mInheritance_Pwd.getText().toString(), mBinding_email.getText().toString());
		}

		@Override
		public void JPNetFail(int code, String msg) {
			// The server code picks a string resource, e.g. code 1003 looks up
			// "brasaria_jp_ucenter_1003". When no id above zero is found, the generic binding
			// failure text is used.
			int ErrorCodeID = Brasaria_GetResId
					.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jp_ucenter_" + code, "string");
			String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_jp_account_toast_binging_fail");
			if (ErrorCodeID > 0) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}
			Brasaria_Toast.makeText(mContext, Remindermsg, 0);
		}
	};
}
