/*
 * Creates an order on the server for one id and reports the outcome through a PayListener.
 * startPay posts the order request, and delGroupPostOp reads the reply. It either reports success
 * at once or registers MyReceiver and hands the returned PayWxBean to ChargeUtil.startWeixin; the
 * broadcast MyReceiver then catches gives the final result. setListener must be called before
 * startPay, because with no listener startPay does nothing. The receiver field is shared by
 * registerWx, unRegWx and MyReceiver, so at most one receiver is registered per instance.
 */
package com.brinoto.manage.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.bean.PayWxBean;
import com.brinoto.manage.bean.ResMsgNew;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ChargeOne {
    private Context mContext;
    public RequestQueue mQueue = null;
    private PayListener listener;
    private MyReceiver receiver;
    private String id = "";

    public ChargeOne(Context context, String mName) {
        this.mContext = context;
        id = mName;
    }

    /**
     * Skips the request entirely when no listener is set or Util.checkEmpty rejects id, so the
     * caller gets no callback in that case.
     */
    public void startPay() {
        if (listener != null && Util.checkEmpty(id)) {
            delGroupPosts();
        }
    }


    public void delGroupPosts() {
        try {
            // The queue is created on first use and reused for later requests from this instance.
            if (mQueue == null)
                mQueue = Volley.newRequestQueue(mContext);
            String mUrl = Constant.URL_MAIN + "/api/course/createOrder";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    delGroupPostOp(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onFail("请求失败!");
                    }
                }
            }) {
                @Override
                protected String getParamsNew() {
                    // LinkedHashMap keeps id before appId, so createParam receives the pairs in
                    // this order.
                    Map<String, String> map = new LinkedHashMap<String, String>(2);
                    map.put("id", id);
                    map.put("appId", "WX_APP_ID");
                    return StringZipRequest.createParam(map);
                }

            };
            mQueue.add(postRequest);

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("请求失败!");
            }
        }
    }


    /**
     * Branches in this order: a body with rewardStatus 0 is success, another status with head
     * state "2004" is also success, and anything else launches payment. With an empty body, state
     * "2004" still counts as success and every other state fails. A missing head or an unparsable
     * reply throws and ends in onFail.
     */
    public void delGroupPostOp(String response) {
        try {
            // The reply is URL-decoded as UTF-8 before Gson reads it.
            response = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody())) {
                // The body is serialized again and parsed a second time so that whatever object
                // Gson produced for it is converted into a PayWxBean.
                PayWxBean bean = gson.fromJson(gson.toJson(rm.getBody()), PayWxBean.class);
                if (bean != null) {
                    if (bean.getRewardStatus() == 0) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (rm.getHead().getState().equals("2004")) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            // The receiver is registered before the payment starts, so a result
                            // broadcast sent during the launch is not missed.
                            registerWx();
                            ChargeUtil cu = new ChargeUtil();
                            cu.startWeixin(mContext, bean);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail("处理失败,请重试!");
                    }
                }
            } else if (rm != null && rm.getHead().getState().equals("2004")) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFail("处理失败,请重试!");
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("处理失败,请重试!");
            }
        }
    }

    /**
     * unRegWx runs first so that repeated launches replace the receiver instead of stacking
     * several; a registration error is swallowed, and then no result callback arrives.
     */
    public void registerWx() {
        try {
            unRegWx();
            IntentFilter filter1 = new IntentFilter();
            filter1.setPriority(1000);
            filter1.addAction("com.brinoto.manage.wxapi.WXPayEntryActivity");
            receiver = new MyReceiver();
            this.mContext.registerReceiver(receiver, filter1);
        } catch (Exception e) {
        }
    }

    public void unRegWx() {
        try {
            // The field is not cleared after unregistering, so a second call passes an already
            // removed receiver; Android throws IllegalArgumentException for that, and the catch
            // absorbs it.
            if (receiver != null)
                this.mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().contains("com.brinoto.manage.wxapi.WXPayEntryActivity")) {
                    // A missing "type" extra defaults to 1 and is reported as a failure; only 0
                    // counts as success.
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail("支付失败!");
                        }
                    }
                    // Unregisters after the first matching broadcast, so each launch yields one
                    // callback.
                    unRegWx();
                }
            } catch (Exception e) {
            }
        }
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public interface PayListener {
        void onSuccess();

        void onFail(String msg);
    }

}
