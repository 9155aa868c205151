package brasaria.android.callback;

public interface Brasaria_PushCallBack {
	/** strToken is a JSON object text holding "pushtoken". */
	void Success(String strToken);

	void Fail(String strToken);
}
