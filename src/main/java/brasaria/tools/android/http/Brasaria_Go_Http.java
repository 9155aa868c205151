package brasaria.tools.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * One HTTP request of the SDK, made on the caller's thread.
 */
public class Brasaria_Go_Http {
	public String URL;
	public String errorMsg;
	public int mErrorCode;

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends data (a form body, or the query of a GET) and returns the body of a 200 answer, else
	 * null with mErrorCode and errorMsg set. retry more tries follow a failed one.
	 */
	public String Get_HttpString(String url, String data, boolean isGet, boolean isForm,
			Map<String, String> headers, int retry) {
		URL = isGet && data != null && !data.isEmpty() ? url + (url.contains("?") ? "&" : "?") + data : url;
		for (int i = 0; i <= retry; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(URL).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				if (headers != null) {
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
				if (!isGet) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							isForm ? "application/x-www-form-urlencoded; charset=UTF-8" : "text/plain; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
					}
				}
				mErrorCode = conn.getResponseCode();
				if (mErrorCode == HttpURLConnection.HTTP_OK) {
					errorMsg = null;
					return read(conn.getInputStream());
				}
				errorMsg = conn.getResponseMessage();
			} catch (Exception e) {
				mErrorCode = -1;
				errorMsg = e.toString();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			Logs.e("info", "Brasaria_Go_Http " + URL + " failed: " + mErrorCode + " " + errorMsg);
		}
		return null;
	}

	/**
	 * Posts json as the publisher's servers take it: DES-encrypted with the session's SecretKey as
	 * jsonStr, with the dk that carries the key.
	 */
	public String Post_Secret(String url, JSONObject json) {
		return Get_HttpString(url, "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json.toString(),
				Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK, false, true,
				Brasaria_Statics.getHeader(), 0);
	}

	/** Hears the body of an answer, null where none came. */
	public interface Answer {
		void onAnswer(String body);
	}

	/** Post_Secret in the background; the answer comes on the UI thread. */
	public void Post_Secret_Async(final String url, final JSONObject json, final Answer answer) {
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = Post_Secret(url, json);
				Logs.i("info", "Brasaria_Go_Http " + url + " answered " + body);
				ui.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(body);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
