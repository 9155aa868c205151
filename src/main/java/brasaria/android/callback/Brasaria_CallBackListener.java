package brasaria.android.callback;

/**
 * Account and lifecycle events of the SDK, answered to the game.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String tokenId, String userInfo);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_SwitchingAccount(boolean success, String tokenId, String userInfo);

	void Brasaria_ExitGame();
}
