/*
 * Builds a tweet from text, comma-separated hash tags and a link, optionally with a local image
 * shared through a FileProvider. It then starts the Twitter app, or falls back to the web tweet
 * page. Channel_Spreads and GoSnsShare both end in share, which records the share type.
 * onActivityResultBrasariaPay later reports that type to the listener set by Init, so Init has to
 * run before any share. Only one pending share is tracked, so a second share made before the first
 * returns replaces the recorded type.
 */
package brasaria.android.channels.twitter.libs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Twitter share: the Twitter app where it is installed, else the web share page. The result comes
 * back through onActivityResultBrasariaPay with request code 1010150.
 */
public class Brasaria_Twitter_Charging {
	public static final int Request_Code_Share = 1010150;
	static final String Twitter_Package = "com.twitter.android";
	static final String Twitter_Web_Share = "https://twitter.com/intent/tweet";
	static final String Type_Text = "1";
	static final String Type_Photo = "2";

	public interface Brasaria_TwitterShareListener {
		void Brasaria_Success(String type);

		void Brasaria_Fail(String type);
	}

	private Brasaria_TwitterShareListener mListener;
	/** The type of the share waiting for its result. */
	private String mShareType = Type_Text;

	public void Init(Brasaria_TwitterShareListener listener) {
		mListener = listener;
	}

	/**
	 * ("share", text), ("share", hashTags, text, url) or ("PhotoShare", imagePath); other keys are
	 * not Twitter's and are ignored.
	 */
	public String Channel_Spreads(String... data) {
		// data[0] is read before any length check, so data must hold at least one value. A call
		// such as ("share", "hi", "x") has three values and takes the second branch, so only "hi"
		// is used and "x" is ignored.
		if (data[0].equals("share")) {
			if (data.length >= 4) {
				share(Type_Text, data[1], data[2], data[3], null);
			} else if (data.length >= 2) {
				share(Type_Text, null, data[1], null, null);
			}
		} else if (data[0].equals("PhotoShare") && data.length >= 2) {
			share(Type_Photo, null, null, null, data[1]);
		} else {
			Logs.i("info", "Brasaria_Twitter_Charging Channel_Spreads not handled: " + data[0]);
		}
		return "";
	}

	/** thirdType 4 is Twitter: the title goes as hash tags, an image makes it a photo share. */
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl) {
		// thirdType is not checked, so any value shares to Twitter.
		share(Brasaria_Statics.IsNull(shareLocalImgPath) ? Type_Text : Type_Photo, shareTitle, shareContent,
				shareNetUrl, shareLocalImgPath);
	}

	private void share(String type, String hashTags, String text, String url, String imagePath) {
		Activity activity = Brasaria_Entry_Model.mActivity;
		mShareType = type;
		// For example, text "Play", hashTags "rpg,fun" and url "u" build "Play #rpg #fun u". An
		// empty tag, as in "a,,b", is skipped.
		StringBuilder tweet = new StringBuilder(Brasaria_Statics.IsNull(text) ? "" : text);
		if (!Brasaria_Statics.IsNull(hashTags)) {
			for (String tag : hashTags.split(",")) {
				if (!Brasaria_Statics.IsNull(tag)) {
					tweet.append(" #").append(tag.trim());
				}
			}
		}
		if (!Brasaria_Statics.IsNull(url)) {
			tweet.append(" ").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(Twitter_Package);
		// trim removes the leading space that tags or a url add when there is no text. For
		// example, tags "a" alone give "#a".
		intent.putExtra(Intent.EXTRA_TEXT, tweet.toString().trim());
		if (Brasaria_Statics.IsNull(imagePath)) {
			intent.setType("text/plain");
		} else {
			try {
				// The authority must match a FileProvider declared under the package name plus
				// ".fileprovider". getUriForFile throws IllegalArgumentException for a file
				// outside the provider's roots, and that is reported as a failure before any
				// activity starts.
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
						activity.getPackageName() + ".fileprovider", new File(imagePath)));
			} catch (IllegalArgumentException e) {
				Logs.e("info", "Brasaria_Twitter_Charging image can't be shared: " + e);
				mListener.Brasaria_Fail(type);
				return;
			}
			intent.setType("image/*");
			// Lets the Twitter app read the content URI without holding a storage permission of
			// its own.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// setPackage limits resolution to the Twitter app, so null means that app is not installed
		// or cannot take this type.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			// No Twitter app: the web share page, which takes no image.
			Uri.Builder page = Uri.parse(Twitter_Web_Share).buildUpon();
			if (!Brasaria_Statics.IsNull(text)) {
				// The page gets the raw text and the unsplit hash tag string, not the built tweet.
				// mShareType stays as set, even for a photo share.
				page.appendQueryParameter("text", text);
			}
			if (!Brasaria_Statics.IsNull(hashTags)) {
				page.appendQueryParameter("hashtags", hashTags);
			}
			if (!Brasaria_Statics.IsNull(url)) {
				page.appendQueryParameter("url", url);
			}
			intent = new Intent(Intent.ACTION_VIEW, page.build());
		}
		try {
			// The outcome arrives only through onActivityResultBrasariaPay. The catch covers a
			// device that has neither the app nor anything to open the page.
			activity.startActivityForResult(intent, Request_Code_Share);
		} catch (ActivityNotFoundException e) {
			Logs.e("info", "Brasaria_Twitter_Charging no share page: " + e);
			mListener.Brasaria_Fail(type);
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// Results with other request codes belong to other features and are left alone.
		if (requestCode != Request_Code_Share) {
			return;
		}
		// Only RESULT_OK counts as success. Any other code, including RESULT_CANCELED, is reported
		// as a failure for the type recorded when the share started.
		if (resultCode == Activity.RESULT_OK) {
			mListener.Brasaria_Success(mShareType);
		} else {
			mListener.Brasaria_Fail(mShareType);
		}
	}
}
