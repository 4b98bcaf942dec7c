// Stand-in for a ShareSDK platform's account store: no account is ever signed in, so it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	void clear() {
		userId = null;
		userName = null;
	}
}
