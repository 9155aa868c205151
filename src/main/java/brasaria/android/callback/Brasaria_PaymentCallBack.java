package brasaria.android.callback;

/**
 * Result of one Brasaria_Pay call: ssid is the order id, pbid the prop id.
 */
public interface Brasaria_PaymentCallBack {
	void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	void Brasaria_PaymentFail(int code, String ssid, String pbid);

	void Brasaria_OrderSuccess(int code, String ssid, String pbid);
}
