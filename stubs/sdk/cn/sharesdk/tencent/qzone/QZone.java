// Stand-in for the ShareSDK QZone platform (see cn.sharesdk.framework.Platform): only its name.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}
