/*
 * Sends POST requests through Volley on a queue shared by all instances and reports each outcome
 * to the registered OnHttpStateListener. All four request methods take the same path. With an
 * empty URL they call onFail(null) and then onFinish without using the network. Otherwise they
 * call onStart, build a StringZipRequest whose getParamsNew encodes a parameter map with
 * StringZipRequest.createParam or createParam2, and add it to the queue. Volley later calls either
 * the response listener or the error listener, and both end with onFinish. The methods differ only
 * in whether the URL and params come from arguments or from the mUrl and mParams fields.
 */
package com.brinoto.manage.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.manage.util.StringZipRequest;

import java.util.LinkedHashMap;
import java.util.Map;

//使用Volley框架对Http通信封装

public class KxHttp extends KxHttpBase {

    /**
     * mUrl starts null here, so the methods that read mUrl take their empty-URL branch;
     * requestSimpleHttp(url, params) takes its URL as an argument instead.
     */
    public KxHttp(Context context) {
        super(context);
    }

    public KxHttp(Context context, String url) {
        super(context, url);
    }

    /**
     * The params stored here are what requestSimpleHttp() sends, until requestParamsHttp replaces
     * them.
     */
    public KxHttp(Context context, String url, Map<String, String> params) {
        super(context, url, params);
    }

    /**
     * Exposes the queue that all instances share, for example to add or cancel requests on it.
     */
    public RequestQueue getVolleyQueue() {
        return mQueue;
    }

    /**
     * Posts to the given url rather than mUrl and reports that same url to onSuccess; mUrl and
     * mParams are left untouched, so this call does not change later calls on the instance.
     */
    public void requestSimpleHttp(final String url, final Map<String, String> params) {
        // TextUtils.isEmpty is true for both null and an empty string; then nothing is queued and
        // onStart is skipped, so the listener sees only onFail(null) followed by onFinish.
        if (TextUtils.isEmpty(url)) {
            if (onHttpStateListener != null) {
                onHttpStateListener.onFail(null);
                onHttpStateListener.onFinish();
            }
        } else {
            if (onHttpStateListener != null) {
                onHttpStateListener.onStart();
            }

            // An anonymous subclass is used so that getParamsNew can capture this call's params;
            // the two listeners passed here decide which callbacks Volley triggers.
            StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse( String response ) {
                            // A null body is handled like a failure without a VolleyError, so
                            // onFail can receive null here as well as from the empty-URL branch.
                            if (response == null) {
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onFail(null);
                                    onHttpStateListener.onFinish();
                                }
                            } else {
                                // onSuccess comes before onFinish, as onFail does on the other
                                // paths, so onFinish is the last call on each path once a listener
                                // is set.
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onSuccess(response, url);
                                    onHttpStateListener.onFinish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    // Volley reports failed requests through this listener; the VolleyError is
                    // passed on to onFail as received.
                    if (onHttpStateListener != null) {
                        onHttpStateListener.onFail(error);
                        onHttpStateListener.onFinish();
                    }
                }
            }) {
                @Override
                protected String getParamsNew() throws AuthFailureError {//覆盖父类方法设置请求参数
                    // A null map is swapped for an empty LinkedHashMap, so createParam is never
                    // handed null.
                    if (params == null) {
                        Map<String, String> map = new LinkedHashMap<>();
                        return StringZipRequest.createParam(map);
                    } else {
                        return StringZipRequest.createParam(params);
                    }
                }

            };

            // Queuing is the step that starts the network work; the callbacks above run later,
            // after this method has returned.
            mQueue.add(request);
        }
    }

    //通用的网络请求框架
    public void requestParamsHttp(final Map<String, String> params) {
        // Stored before the URL check, so even a call that fails on an empty URL replaces the
        // params a later requestSimpleHttp() will send.
        mParams = params;
        if (TextUtils.isEmpty(mUrl)) {
            if (onHttpStateListener != null) {
                onHttpStateListener.onFail(null);
                onHttpStateListener.onFinish();
            }
        } else {
            if (onHttpStateListener != null) {
                onHttpStateListener.onStart();
            }

            // Same request path as requestSimpleHttp(url, params), but the URL comes from the mUrl
            // field set by a constructor.
            StringZipRequest request = new StringZipRequest(Request.Method.POST, mUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse( String response ) {
                            if (response == null) {
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onFail(null);
                                    onHttpStateListener.onFinish();
                                }
                            } else {
                                if (onHttpStateListener != null) {
                                    // mUrl is read when the response arrives, not when the request
                                    // was built.
                                    onHttpStateListener.onSuccess(response, mUrl);
                                    onHttpStateListener.onFinish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    if (onHttpStateListener != null) {
                        onHttpStateListener.onFail(error);
                        onHttpStateListener.onFinish();
                    }
                }
            }) {
                @Override
                protected String getParamsNew() throws AuthFailureError {//覆盖父类方法 设置请求参数
                    // Uses the params given to this call, so a later requestParamsHttp on this
                    // instance does not change what this request sends.
                    if (params == null) {
                        Map<String, String> map = new LinkedHashMap<>(1);
                        return StringZipRequest.createParam(map);
                    } else {
                        return StringZipRequest.createParam(params);
                    }
                }

            };

            mQueue.add(request);
        }
    }

    //参数值为Object类型的请求
    public void requestParamsObjHttp(final Map<String, Object> params) {
        // mParamsObj is stored the same way, but the request below encodes the params argument
        // captured by getParamsNew.
        mParamsObj = params;
        if (TextUtils.isEmpty(mUrl)) {
            if (onHttpStateListener != null) {
                onHttpStateListener.onFail(null);
                onHttpStateListener.onFinish();
            }
        } else {
            if (onHttpStateListener != null) {
                onHttpStateListener.onStart();
            }

            StringZipRequest request = new StringZipRequest(Request.Method.POST, mUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse( String response ) {
                            if (response == null) {
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onFail(null);
                                    onHttpStateListener.onFinish();
                                }
                            } else {
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onSuccess(response, mUrl);
                                    onHttpStateListener.onFinish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    if (onHttpStateListener != null) {
                        onHttpStateListener.onFail(error);
                        onHttpStateListener.onFinish();
                    }
                }
            }) {
                @Override
                protected String getParamsNew() throws AuthFailureError {//覆盖父类方法设置请求参数
                    // Object-valued maps go through createParam2 rather than createParam; a null
                    // map becomes an empty one, as in the String variants.
                    if (params == null) {
                        Map<String, Object> map = new LinkedHashMap<>(1);
                        return StringZipRequest.createParam2(map);
                    } else {
                        return StringZipRequest.createParam2(params);
                    }
                }

            };

            mQueue.add(request);
        }
    }

    /**
     * Sends mUrl with whatever mParams holds, either from the three-argument constructor or from
     * the last requestParamsHttp call.
     */
    public void requestSimpleHttp() {
        if (TextUtils.isEmpty(mUrl)) {
            if (onHttpStateListener != null) {
                onHttpStateListener.onFail(null);
                onHttpStateListener.onFinish();
            }
        } else {
            if (onHttpStateListener != null) {
                onHttpStateListener.onStart();
            }

            StringZipRequest request = new StringZipRequest(Request.Method.POST, mUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse( String response ) {
                            if (response == null) {
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onFail(null);
                                    onHttpStateListener.onFinish();
                                }
                            } else {
                                if (onHttpStateListener != null) {
                                    onHttpStateListener.onSuccess(response, mUrl);
                                    onHttpStateListener.onFinish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ) {
                    if (onHttpStateListener != null) {
                        onHttpStateListener.onFail(error);
                        onHttpStateListener.onFinish();
                    }
                }
            }) {
                @Override
                protected String getParamsNew() throws AuthFailureError {//覆盖父类方法设置请求参数
                    // Unlike the other methods, mParams is read when getParamsNew runs rather than
                    // captured when the request is built, so a requestParamsHttp call in between
                    // changes what this request sends.
                    if (mParams == null) {
                        Map<String, String> map = new LinkedHashMap<>(1);
                        return StringZipRequest.createParam(map);
                    } else {
                        return StringZipRequest.createParam(mParams);
                    }
                }

            };

            mQueue.add(request);
        }
    }
}
