/*
 * Brasaria_Entry_Model holds SDK state for the whole process. A static activity serves dialogs,
 * web views and asset reads. One instance carries the server URLs, the logged-in user, the current
 * order and the game role. Brasaria_Entry fills the URLs and the role and reads them to build
 * order and log requests. Brasaria_Statics clears the user on logout and reads the order for
 * payment callbacks.
 */
package brasaria.android.pay;

import android.app.Activity;

/**
 * The SDK's state: the game's activity, the server addresses, the logged-in user, the current order
 * and the game's role.
 */
public class Brasaria_Entry_Model {
	public static Activity mActivity;
	private static Brasaria_Entry_Model mInstance;

	public NetInitData netInitData = new NetInitData();
	public UserInfo userInfo = new UserInfo();
	/**
	 * Null until the first Brasaria_Pay; it is replaced, not changed, when the server's order id
	 * arrives.
	 */
	public ChargeInfo mChargeInfo;
	public GameInfo mGameInfo = new GameInfo();

	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	public static class NetInitData {
		/**
		 * Package-private fields that Brasaria_Entry.Brasaria_Init writes from manifest meta-data;
		 * each is null when its key is absent.
		 */
		String user_url;
		String billing_url;
		String billing_url2;
		String log_url;

		public String getUser_url() {
			return user_url;
		}

		public String getBilling_Url() {
			return billing_url;
		}

		public String getBilling_Url2() {
			return billing_url2;
		}

		public String getLog_Url() {
			return log_url;
		}
	}

	public static class UserInfo {
		private String userID;
		private String userToken;
		private String userName;

		public String getUserID() {
			return userID;
		}

		public String getUserToken() {
			return userToken;
		}

		public String getUserName() {
			return userName;
		}

		public void set(String userID, String userToken, String userName) {
			this.userID = userID;
			this.userToken = userToken;
			this.userName = userName;
		}
	}

	public static class ChargeInfo {
		private final String orderId;
		private final String propId;

		public ChargeInfo(String orderId, String propId) {
			this.orderId = orderId;
			this.propId = propId;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getPropId() {
			return propId;
		}
	}

	public static class GameInfo {
		String serverName;
		String gameServerId;
		String roleName;
		String roleId;
		String roleLevel;
		String vipLevel;

		public String getRoleId() {
			return roleId;
		}

		public String getRoleName() {
			return roleName;
		}

		public String getGameServerId() {
			return gameServerId;
		}
	}
}
