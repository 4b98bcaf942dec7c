/*
 * Holds the state KxHttp requests read: a context, a default URL, parameter maps and one listener.
 * It also keeps a single Volley RequestQueue that is created lazily and handed to every instance.
 */
package com.brinoto.manage.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

//基本的类
public class KxHttpBase {

    /**
     * All instances share one Volley queue, created once on the application context.
     */
    protected RequestQueue mQueue;//通信队列
    private static RequestQueue sQueue;

    /**
     * Synchronized so two first callers on different threads cannot each create a queue; later
     * calls return the cached one.
     */
    public static synchronized RequestQueue getSharedQueue(Context context) {
        if (sQueue == null) {
            // The application context keeps the static queue from holding an Activity; the
            // fallback covers a null application context.
            Context app = context.getApplicationContext();
            sQueue = Volley.newRequestQueue(app != null ? app : context);
        }
        return sQueue;
    }
    protected Context mContext = null;
    protected String mUrl = null;
    protected Map<String, String> mParams = null;
    protected Map<String, Object> mParamsObj = null;
    /**
     * Only one listener is held, and callbacks read this field when they fire, so a pending
     * request reports to whichever listener is set at that moment.
     */
    protected OnHttpStateListener onHttpStateListener = null;

    public KxHttpBase(Context context) {
        mContext = context;
        mQueue = getSharedQueue(mContext);
    }

    public KxHttpBase(Context context, String url) {
        mContext = context;
        mQueue = getSharedQueue(mContext);
        mUrl = url;
    }

    public KxHttpBase(Context context, String url, Map<String, String> params) {
        mContext = context;
        mQueue = getSharedQueue(mContext);
        mUrl = url;
        mParams = params;
    }

    public void setOnHttpStateListener(OnHttpStateListener onHttpStateListener) {
        this.onHttpStateListener = onHttpStateListener;
    }

    public interface OnHttpStateListener {
        void onFail(VolleyError error);

        void onSuccess(String response, String url);

        void onStart();

        void onFinish();
    }
}
