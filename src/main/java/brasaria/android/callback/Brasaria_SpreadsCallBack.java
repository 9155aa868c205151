/*
 * Hands the game a spread event's id with any number of text values.
 */
package brasaria.android.callback;

public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(String spreadsId, String... paramStr);
}
