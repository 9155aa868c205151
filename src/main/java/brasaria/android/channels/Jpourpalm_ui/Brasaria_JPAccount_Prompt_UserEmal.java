/*
 * A dialog that shows an account's inheritance code, inheritance password and email address, and
 * can send an email request for that address. The caller builds it with an OnTipClickListener and
 * then calls show(...). That call fills in the text views. Pressing confirm starts a
 * Brasaria_Net_JPSendEmail request, and its result comes back through mJPNet_Net_callback. On
 * success the dialog closes and reports confirm; on failure it shows a toast and stays open. The
 * cancel, back and close controls and the back key all dismiss the dialog before notifying the
 * listener.
 */
package brasaria.android.channels.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPSendEmail;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_Prompt_UserEmal extends Dialog  implements android.view.View.OnClickListener {

	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	private Context mContext;
	private Button mButtonEnterGame;
	private Button mButtonCancel;
	private ImageView mImageButton_back;
	private ImageView mImage_Close;
	private TextView mInheritance_code ;
	private TextView mInheritance_Pwd ;
	private TextView mUserEmail;
	private OnTipClickListener mOnTipClickListener;
	
	/**
	 * Handles the email request result. Success dismisses the dialog before notifying the
	 * listener. Failure looks up a string resource named after the error code, so code 1101 looks
	 * for "brasaria_jp_ucenter_1101". If that lookup returns an id of 0 or less, the generic
	 * binding-failure text is shown instead.
	 */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		
		@Override
		public void JPNetSuccess(String token, JSONObject Response) {
			dismiss();
			mOnTipClickListener.onClickConfirm();
		}
		
		@Override
		public void JPNetFail(int code, String msg) {
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jp_ucenter_"+code, "string");
			String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_toast_binging_fail");
			if(ErrorCodeID>0){
				Remindermsg=Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}
			 Brasaria_Toast.makeText(mContext, Remindermsg, 0);
		}
	};
	
	
	

	/**
	 * The dialog theme is looked up by resource name at runtime. The listener is called without a
	 * null check, so it must not be null.
	 */
	public Brasaria_JPAccount_Prompt_UserEmal(Context context,OnTipClickListener listenter) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext=context;
		mOnTipClickListener = listenter;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_tip_prompt_email", "layout"));
		
		mInheritance_code=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_code", "id"));
		mInheritance_Pwd=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_input_inheritance_pwd", "id"));
		mUserEmail=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_tips_email", "id"));
		// Paint.setFlags replaces the whole flag set, so underline becomes the only paint flag on
		// this view.
		mUserEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		mButtonEnterGame = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_confirm_button", "id"));
		mButtonCancel = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_cancel_button", "id"));
		mImageButton_back = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_back", "id"));
		mImage_Close = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_back", "id"));
		mButtonEnterGame.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mImageButton_back.setOnClickListener(this);
		mImage_Close.setOnClickListener(this);
	}
	
	/**
	 * super.show() runs first so that onCreate has already found the text views before they are
	 * filled in. The font is loaded from assets again on every call.
	 */
	public void show(JSONObject info,String inheritance_code,String inheritance_pwd,String userEmail) {
		super.show();
		
		Typeface type=Typeface.createFromAsset(Brasaria_Entry_Model.mActivity.getAssets(), "fonts/brasaria.ttf");
		mInheritance_code.setText(inheritance_code);
		mInheritance_code.setTypeface(type);
		
		mInheritance_Pwd.setText(inheritance_pwd);
		mInheritance_Pwd.setTypeface(type);
		
		mUserEmail.setText(userEmail);
		mUserEmail.setTypeface(type);
	}
	
	/**
	 * Only the first back event (repeat count 0) dismisses the dialog and reports cancel. Menu and
	 * search keys are consumed, and all other keys get the default dialog handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) { // 按返回键回调里面写处理事件
			this.dismiss();
			mOnTipClickListener.onClickCancel();
			
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
			flag = true;
		}
		else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	public interface OnTipClickListener{
		public void onClickConfirm();
		public void onClickCancel();
	}

	@Override
	public void onClick(View v) {
		// The request is sent with whatever email text is currently displayed. The dialog stays
		// open until the network callback decides what happens.
		if(v==mButtonEnterGame){
			Brasaria_Net_JPSendEmail  mBrasaria_Net_JPSendEmail=new Brasaria_Net_JPSendEmail(mContext, mJPNet_Net_callback);
			mBrasaria_Net_JPSendEmail.SendEmail(mUserEmail.getText().toString());
		}else if(v==mButtonCancel){
			this.dismiss();
			mOnTipClickListener.onClickConfirm();
		}else if(v==mImageButton_back||v==mImage_Close){
			this.dismiss();
			mOnTipClickListener.onClickCancel();
		}
	}
	
}
