// Stand-in for WeChat Pay / Alipay (their SDKs are not in the build): every payment answers unpaid,
// reported the way the real pay screens report back.
package com.brinoto.manage.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brinoto.manage.bean.PayWxBean;

/**
 * Each start method reports an unpaid result at once without opening any payment screen:
 * startWeixin by broadcast, startAlipy by handler message.
 */
public class ChargeUtil {

	/** The broadcast the WeChat pay result screen sends; extra "type" 0 = paid, else not paid. */
	public static final String ACTION_WX_PAY = "com.brinoto.manage.wxapi.WXPayEntryActivity";
	/** Callers reload their page on this handler message once a payment has ended. */
	public static final int MSG_PAY_END = 10099;

	public void startWeixin(Context context, PayWxBean bean) {
		sendWxResult(context);
	}

	public void startWeixin(Context context, String goodName, String goodDesc, String goodPrice,
			String goodId, Handler handler) {
		sendWxResult(context);
	}

	/**
	 * This result comes only through the handler, so with a null handler the caller hears nothing.
	 */
	public void startAlipy(Context context, String goodName, String goodDesc, String goodPrice,
			String goodId, Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_PAY_END);
		}
	}

	private void sendWxResult(Context context) {
		Intent intent = new Intent(ACTION_WX_PAY);
		// setPackage confines the broadcast to receivers in this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 1); // not paid
		context.sendBroadcast(intent);
	}
}
