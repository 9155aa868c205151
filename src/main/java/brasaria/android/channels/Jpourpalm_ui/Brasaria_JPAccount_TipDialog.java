/*
 * A reusable tip dialog with a message, a confirm button, an optional cancel button and a close
 * image. All texts and the listener come from the constructor and are applied in onCreate, so they
 * are fixed before the dialog is first shown. Confirm dismisses the dialog and calls
 * onClickConfirm. Cancel, close and the back key dismiss it and call onClickCancel. Touches
 * outside the dialog are ignored.
 */
package brasaria.android.channels.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_TipDialog extends Dialog {

	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	private Context mContext;
	private String mTipText;
	/**
	 * When true, the cancel button is removed from the layout.
	 */
	private boolean mHideCancel;//是否隐藏取消按钮
	private String mCancelText;
	private String mConfirmText;
	
	
	private OnTipClickListener mOnTipClickListener;
	
	

	/**
	 * The arguments are only stored here and take effect in onCreate. The listener is called
	 * without a null check, so it must be non-null.
	 */
	public Brasaria_JPAccount_TipDialog(Context context,boolean hidecancel ,String confirm,String cancel,String tiptext,OnTipClickListener listenter) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext=context;
		mHideCancel=hidecancel;
		mConfirmText=confirm;
		mCancelText=cancel;
		mTipText=tiptext;
		mOnTipClickListener = listenter;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_tip_dialog", "layout"));
		// Outside touches do not close the dialog, so every way of closing it goes through a path
		// that notifies the listener.
		setCanceledOnTouchOutside(false);
		Typeface type=Typeface.createFromAsset(Brasaria_Entry_Model.mActivity.getAssets(), "fonts/brasaria.ttf");
		TextView Tip=findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_tip_msg", "id"));
		Tip.setText(mTipText);
		Tip.setTypeface(type);
		
		Button Enter = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_confirm_button", "id"));
		Enter.setText(mConfirmText);
		Enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		Button cannel = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_cancel_button", "id"));
		cannel.setText(mCancelText);
		cannel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		// GONE also frees the button's layout space. With cancel hidden, the close image and the
		// back key are the only ways to cancel.
		if(mHideCancel){
			cannel.setVisibility(View.GONE);
		}
		
		ImageView close = findViewById(Brasaria_GetResId.GetId(mContext, "our_account_jp_dialog_close", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		
	}

	/**
	 * onKeyDown only receives key-down events. The first back press dismisses the dialog and
	 * reports cancel, menu and search are swallowed, and other keys are passed to the default
	 * handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) { // 按返回键回调里面写处理事件
			this.dismiss();
			mOnTipClickListener.onClickCancel();
			
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	
	public static interface OnTipClickListener{
		public void onClickConfirm();
		public void onClickCancel();
	}

}
