/*
 * Shows a server-supplied HTML page for one device model in a WebView. onCreate reads the model id
 * and title from the Intent, sets up a Volley queue and the WebView, then calls LoadingNewsLists,
 * which POSTs the id to the device view endpoint. dealwithOp decodes and parses the reply, pulls
 * the HTML out of the body, sizes every image to the screen and loads the page behind the style
 * prefix. The queue is stopped in onDestroy.
 */
package com.brinoto.manage.me;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceOperate extends BaseActivity {
    private WebView mWebView;
    /**
     * Prepended to the page: CSS for 150% line height and an open font tag that greys all the text
     * after it.
     */
    private String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";// 显示的风格
    private RequestQueue mQueue = null;
    private String modelId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_show);
        modelId = getIntent().getStringExtra("modelId");
        initTitleBar(getIntent().getStringExtra("name"), "123");
        // 使用新的可以网络请求的方式
        mQueue = Volley.newRequestQueue(this);
        mWebView = (WebView) findViewById(R.id.my_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDomStorageEnabled(true);// 开启本地DOM存储
        mWebView.getSettings().setSupportZoom(true);
        // Runs last because the request needs mQueue and its reply writes into mWebView.
        LoadingNewsLists();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 发送接口,加载数据
     */
    public void LoadingNewsLists() {
        initDailog("加载中");
        // Both the success and the error listener close the dialog opened above.
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/device/view", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dealwithOp(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败,请检查网络连接!");
                dismissDialog();
            }
        }) {
            @Override
            protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("id", modelId);
                return createParam(params);
            }
        };
        mQueue.add(postRequest);
    }

    public void dealwithOp(String response) {
        try {
            // The reply is URL-encoded JSON, so it is decoded first; a bad encoding, bad JSON or a
            // missing head falls to the outer catch and its toast.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                try {
                    // The body is written back to JSON and read again as DeviceBean to reach its
                    // data field.
                    DeviceBean bean = gson.fromJson(gson.toJson(rm.getBody()), DeviceBean.class);

                    /**
                     * 对自定义网页进行处理
                     */
                    String str1 = bean.getData();// 文章正文
                    // Each <img gains centre alignment and a width from getWidth; a null data
                    // field throws here and is only logged.
                    String str = str1.replace("<img", "<img  align=\"center\" width=\"" + getWidth() + "\"");
                    // With a null base URL the page loads as about:blank, so relative links in the
                    // HTML resolve against no site.
                    mWebView.loadDataWithBaseURL(null, linkStyle + str, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("删除失败，请稍后重试!");
            }
        } catch (Exception e) {
            showToast("获取信息失败,请检查网络连接!");
        }
    }


    public String getWidth() {
        // Result is a dp width as text: if px2dip gives 360, the string is "342.0", 95% of the
        // screen width.
        return Util.px2dip(this, Util.getScreenWidth(this)) * 0.95 + "";
    }

    class DeviceBean {
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

}
