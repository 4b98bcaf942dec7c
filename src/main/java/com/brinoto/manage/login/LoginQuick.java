/*
 * Runs the phone-code screen for three flows, chosen by the "type" extra: 0 signs in with an SMS
 * code, 1 verifies the phone before a password reset, and 2 binds a phone to a guest account; a
 * WeChat sign-in through ShareSDK is also offered. The first press of the main button reveals the
 * code field and requests a code, and the second press submits the phone and code. Every request
 * goes through one Volley queue as a StringZipRequest, and each reply is URL-decoded and parsed
 * with Gson into ResMsgNew, counting as success only when the head state is "0000". Sign-in flows
 * store a token in PrefTool, then loginUser fetches the profile and opens HomePage. The
 * phoneNumber field, rebuilt on each tap with any non-86 area prefix, supplies every request's
 * phone parameter.
 */
package com.brinoto.manage.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.LoginInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.TokenBean;
import com.brinoto.manage.me.PhoneAreaChoice;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.mob.tools.utils.UIHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handler.Callback lets ShareSDK's UIHandler deliver the WeChat outcome to handleMessage further
 * down, and PlatformActionListener receives that outcome from the platform.
 */
public class LoginQuick extends BaseActivity implements Handler.Callback, PlatformActionListener {
    private LinearLayout loginView;
    private RequestQueue mQueue = null;
    private EditText etAccount, etPwd;
    private ImageView clearInput;
    private TextView btnGetYan, btnActive,tvAreaCode,tvTips;
    private RelativeLayout yanView;
    /**
     * Number sent in every request: the typed digits, prefixed by the area code without "+" unless
     * the area starts with 86. It is rebuilt on each code request and on each submit.
     */
    private String phoneNumber;
    private String phoneArea;
    /**
     * Cooldown for the resend button. It is recreated with 90 s or 180 s on every code request but
     * started only after the server confirms the code was sent.
     */
    private TimeCount time;
    private LinearLayout weChatLogin;
    /**
     * Flow selector from the launching intent: 0 quick login, 1 forgot password, 2 bind phone. Any
     * other value gets no title and submits as a bind.
     */
    private int type = 0;
    private View divLine2;
    /**
     * These codes are what handleMessage switches on; MSG_USERID_FOUND (1) is also the code that
     * showLoadDialog posts to mHandler.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_quick_phone);
        // Read before initView, because initView shows or hides views based on type.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            initTitleBar("快速登录", "0");
        } else if (type == 1) {
            initTitleBar("忘记密码", "0");
        }else if (type == 2){
            initTitleBar("绑定手机号", "0");
        }
        // One queue serves every request on this screen, and onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        initView();
        // Pre-fills the number that a successful bind saved in dealwithLoginUser. The TextWatcher
        // fires on this text, so a stored number already shows the clear icon and the active
        // button.
        etAccount.setText(PrefTool.getStringData("mobilePhone",""));
    }

    public void initView() {
        tvTips = (TextView) findViewById(R.id.text_tips);
        tvAreaCode = (TextView) findViewById(R.id.text_area_code);
        etPwd = (EditText) findViewById(R.id.edit_new_pwd);
        etAccount = (EditText) findViewById(R.id.edit_old_pwd);
        btnGetYan = (TextView) findViewById(R.id.btn_get);
        btnActive = (TextView) findViewById(R.id.btn_save_config);
        clearInput = (ImageView) findViewById(R.id.edit_clear);
        weChatLogin = (LinearLayout) findViewById(R.id.login_btn_wechat);
        loginView = (LinearLayout) findViewById(R.id.layout_login);
        yanView = (RelativeLayout) findViewById(R.id.view_code);
        divLine2 = (View) findViewById(R.id.div_line2);
        // The registration link is always hidden. The code row and divider stay hidden until the
        // first press of the main button reveals them, which is how onClick tells step one from
        // step two.
        findViewById(R.id.layout_reg).setVisibility(View.GONE);
        yanView.setVisibility(View.GONE);
        divLine2.setVisibility(View.GONE);
        // The reset flow hides layout_login; the other flows show it.
        if (type == 1) {
            loginView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.VISIBLE);
        }

        btnActive.setText("下一步");
        btnGetYan.setTextColor(getResources().getColor(R.color.topbar_new_text));
        btnGetYan.setText("发送验证码");
        if (type==2){
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText("您目前为游客模式,请先登录,查看完整信息!");
        }else {
            tvTips.setVisibility(View.GONE);
        }

        tvAreaCode.setOnClickListener(this);
        clearInput.setOnClickListener(this);
        btnActive.setOnClickListener(this);
        btnGetYan.setOnClickListener(this);
        weChatLogin.setOnClickListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    // Seven characters is also the minimum onClick needs to move to the code step,
                    // so the button looks active at the same point.
                    if (s.length() >= 7) {
                        btnActive.setBackgroundResource(R.drawable.btn_circle_topbar);
                        clearInput.setVisibility(View.VISIBLE);
                    } else if (s.length() >= 1) {
                        clearInput.setVisibility(View.VISIBLE);
                    } else {
                        clearInput.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearInput.setVisibility(View.INVISIBLE);
                    btnActive.setBackgroundResource(R.drawable.btn_circle_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon is visible only while the field has focus and holds text; losing focus
        // always hides it.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearInput.setVisibility(View.INVISIBLE);
                } else {
                    if (etAccount.getText().toString().length() >= 1) {
                        clearInput.setVisibility(View.VISIBLE);
                    } else {
                        clearInput.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles every registered tap; super.onClick also receives each tap after the switch.
        switch (v.getId()) {
            case R.id.btn_save_config:
                String strPhone = etAccount.getText().toString().trim();
                // A visible code row means step two: validate, then submit. Otherwise this is step
                // one.
                if (yanView.getVisibility() == View.VISIBLE) {
                    String strcode = etPwd.getText().toString().trim();
                    if (!Util.checkEmpty(strPhone)) {
                        initConfirmDailog("手机号码不能为空");
                        break;
                    }
                    // Example: with the label "+86" (3 characters), a 10-digit number fails the
                    // 11-to-11 length check and the dialog shows. Labels longer than four
                    // characters skip the length check.
                    if (tvAreaCode.getText().toString().length()<=4&& !Util.checkLength1(strPhone, 11, 11)) {
                        initConfirmDailog(getResString(R.string.login_phone_empty));
                        break;
                    }
                    if (!Util.checkEmpty(strcode)) {
                        initConfirmDailog("验证码不能为空");
                        break;
                    }
                    Util.showOrHideSoftInput(LoginQuick.this, false);
                    // Recomputed here instead of reusing the value from the code request, so any
                    // edit to the number or area after sending is what gets submitted.
                    phoneNumber = etAccount.getText().toString();
                    phoneArea = tvAreaCode.getText().toString().trim().replace("+","").trim();
                    // Example: the label "+852" gives phoneArea "852", and "91234567" becomes
                    // "85291234567". With "+86" the number is sent without a prefix.
                    if (!phoneArea.startsWith("86")) {
                        phoneNumber = phoneArea+phoneNumber;
                    }
                    // The reset flow verifies the code only; the other flows log in or bind with
                    // it.
                    if (type == 1) {
                        loginReq();//忘记密码
                    } else if (type == 0) {
                        loginUserReq(true);//手机快速登录
                    }else {
                        loginUserReq(false);//绑定手机号
                    }

                } else {
                    // Step one needs at least seven characters; shorter or empty input does
                    // nothing and shows no message.
                    if (Util.checkEmpty(strPhone)&&strPhone.trim().length()>=7) {
                        initTitleBar("输入验证码", "0");
                        yanView.setVisibility(View.VISIBLE);
                        divLine2.setVisibility(View.VISIBLE);
                        if (type == 0) {
                            btnActive.setText("登录");
                        } else if(type == 1){
                            btnActive.setText("下一步");
                        }else {
                            btnActive.setText("确定");
                        }
                        // Reuses the btn_get branch to validate and request the first code. The
                        // code row is revealed before that check runs, so it stays visible even
                        // when the number is then rejected.
                        btnGetYan.performClick();
                    }
                }
                break;
            case R.id.text_area_code:
                startActivity(new Intent(LoginQuick.this, PhoneAreaChoice.class));
                onStartAnim(this);
                break;
            case R.id.btn_get:
                // This validation repeats the submit branch so that a code is never requested for
                // a number the submit would reject.
                String str = etAccount.getText().toString().trim();
                if (!Util.checkEmpty(str)) {
                    initConfirmDailog("手机号不能为空");
                    break;
                }
                if (tvAreaCode.getText().toString().length()<=4&& !Util.checkLength1(str, 11, 11)) {
                    initConfirmDailog(getResString(R.string.login_phone_empty));
                    break;
                }
                phoneNumber = etAccount.getText().toString();
                phoneArea = tvAreaCode.getText().toString().trim().replace("+","").trim();
                Util.showOrHideSoftInput(LoginQuick.this, false);
                // Non-86 areas get the longer cooldown, 180 s against 90 s, and have their number
                // prefixed with the area.
                if (phoneArea.startsWith("86")) {
                    time = new TimeCount(90000, 1000);
                } else {
                    phoneNumber = phoneArea+phoneNumber;
                    time = new TimeCount(180000, 1000);
                }
                // The reset flow first asks check_phone whether the number is usable, and
                // dealwithPhoneNumber requests the code only on state "0000". Other flows request
                // the code directly.
                if (type == 1) {
                    InvalidataPhoneNumber();
                } else {
                    chaongxin();
                }
                break;
            case R.id.edit_clear:
                etAccount.setText("");
                break;
            case R.id.login_btn_wechat:
                // The wait dialog is shown before the SDK starts. handleMessage closes it when
                // ShareSDK reports back, and authorize's catch closes it when the call throws.
                showLoadDialog();
                ShareSDK.initSDK(this);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
        }
        super.onClick(v);
    }

    public void showLoadDialog() {
        // Code 1 is MSG_USERID_FOUND; mHandler handles it by calling initDailog.
        mHandler.sendEmptyMessage(1); // after the tap's own dismissDialog, before any answer
    }

    public void InvalidataPhoneNumber() {
        // Password-reset pre-check: posts the phone to check_phone and passes the reply to
        // dealwithPhoneNumber. A Volley error and an exception while building the request end in
        // the same network toast.
        try {
            showLoadDialog();
            String url = Constant.URL_MAIN + "/api/user/check_phone";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithPhoneNumber(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("发送失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("phone", phoneNumber);
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            showToast("发送失败，请检查网络后重试!");
        } finally {
            dismissDialog(); // 取消显示请等待对话框
        }
    }

    public void dealwithPhoneNumber(String response) {
        String s;
        try {
            // A null parse result or an empty head does nothing. State "0000" continues to the
            // code request; any other state shows the server's message in a dialog.
            s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    chaongxin();
                } else {
                    initConfirmDailog(rm.getHead().getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("发送失败,请重试");
        }
    }

    public void chaongxin() {
        // Requests an SMS code for phoneNumber, with the reply handled by dealwithchoangxin. time
        // must already be assigned, as the btn_get branch does, because a successful reply starts
        // it.
        try {
            showLoadDialog();
            String url = Constant.URL_MAIN + "/api/sms/request_code";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithchoangxin(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("发送失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("phone", phoneNumber);
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            showToast("发送失败，请检查网络后重试!");
        } finally {
            dismissDialog(); // 取消显示请等待对话框
        }
    }

    public void dealwithchoangxin(String response) {
        String s;
        try {
            s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                // On success the cooldown starts, a toast confirms, and focus moves to the code
                // field so the user can type the code straight away.
                if (rm.getHead().getState().equals("0000")) {
                    time.start();// 开始计时
                    showToast("获取验证码成功");
                    etPwd.requestFocus();
                } else {
                    initConfirmDailog(rm.getHead().getMsg());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("发送失败,请重试");
        } finally {
            dismissLoadingDialog(); // keeps the message shown above
        }
    }

    /**
     * Drives the resend button's label and clickability for the length chosen in the btn_get
     * branch. It is started only from dealwithchoangxin.
     */
    class TimeCount extends CountDownTimer {
        @SuppressWarnings("deprecation")
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the normal colour and makes the button clickable again as "重新发送".
            btnGetYan.setTextColor(getResources().getColor(R.color.topbar_new_text));
            btnGetYan.setText("重新发送");
            btnGetYan.setClickable(true);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button stays unclickable for the whole countdown. Example: with 45,500 ms left
            // the label reads "45秒后重发", because integer division drops the fraction.
            btnGetYan.setClickable(false);
            btnGetYan.setTextColor(getResources().getColor(R.color.text_minor1));
            btnGetYan.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    public void loginReq() {
        // Submission for the reset flow: posts phone and code to check_code. RegisterListener
        // passes the reply to dealwithLogin, which opens ResetPassword for type 1.
        try {
            showLoadDialog();
            String url = Constant.URL_MAIN + "/api/sms/check_code";
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST, url, new RegisterListener(),
                    new NetErrorListener()) {
                @Override
                protected String getParamsNew() {
                    // LinkedHashMap hands the keys to createParam in the order they are put:
                    // phone, then code.
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("phone", phoneNumber);//手机号码
                    params.put("code", etPwd.getText().toString());//验证码
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("验证失败，请检查网络后重试!");
        } finally {
            dismissDialog(); // 取消显示请等待对话框
        }
    }

    /**
     * 手机验证码登录或绑定手机号
     * @param isLogin true为登录, false为绑定手机号
     */
    public void loginUserReq(boolean isLogin) {
        // Follows the same RegisterListener and dealwithLogin path as loginReq; isLogin only
        // selects the endpoint.
        try {
            showLoadDialog();
            String url = Constant.URL_MAIN + (isLogin?"/api/user/login_by_mobile_code":"/api/user/info/bind_mobile");
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST, url, new RegisterListener(),
                    new NetErrorListener()) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("phone", phoneNumber);//手机号码
                    params.put("code", etPwd.getText().toString());//验证码
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("验证失败，请检查网络后重试!");
        } finally {
            dismissDialog(); // 取消显示请等待对话框
        }
    }

    //微信登录
    public void loginReqSecond(final String uId, final String name) {
        // Called from onComplete with the WeChat user id and name. Posts them to third/login and
        // passes the reply to dealWithO. The listeners and the catch close the dialog here; this
        // method has no finally.
        try {
            showLoadDialog();
            String url = Constant.URL_MAIN + "/api/user/third/login";
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dealWithO(response, name, uId);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("登录失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(3);
                    params.put("third_id", uId);//微信id
                    params.put("third_type", "wechat");//微信登录
                    // A missing or empty name is sent as an empty string, so the key is always
                    // present.
                    params.put("userName", Util.checkEmpty(name) ? name : "");//微信名字
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("登录失败，请检查网络后重试!");
        }

    }

    public void dealWithO(String response, String name, String uId) {
        String s;
        try {
            // Accepts the reply whenever body and head are present, without checking the state,
            // then stores the token and calls loginUser to fetch the profile.
            s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                // The body is written back to JSON and parsed again so that Gson can bind it to
                // TokenBean, whatever type getBody holds.
                TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
                if (bean != null) {
                    PrefTool.putStringData("token", bean.getToken());
                    loginUser();
                } else {
                    showToast("登录失败,请重试!");
                }
            } else {
                showToast("登录失败,请重试!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败,请重试");
        } finally {
            dismissDialog();
        }

    }

    public void dealwithLogin(String response) {
        String s;
        try {
            // Shared reply handler for check_code, login_by_mobile_code and bind_mobile, which
            // branches on type.
            s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    // Reset: passes the verified code and the full phoneNumber to ResetPassword
                    // and closes this screen.
                    if (type == 1) {
                        showToast("验证成功");
                        Intent intent = new Intent(LoginQuick.this, ResetPassword.class);
                        intent.putExtra("code", etPwd.getText().toString());
                        intent.putExtra("phoneNumber", phoneNumber);
                        startActivity(intent);
                        onStartAnim(this);
                        this.finish();
                    } else {
                        if (type == 2) {
                            // For a bind, the token is taken from the head's msg field rather than
                            // from the body.
                            PrefTool.putStringData("token", rm.getHead().getMsg());
                            loginUser();
                        }else {
                            TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
                            if (bean != null) {
                                PrefTool.putStringData("token", bean.getToken());
                                // need_info equal to 1 sends the user to LoginNewStep to complete
                                // their details instead of fetching the profile; any other value
                                // goes straight to loginUser.
                                if (Util.checkEmpty(bean.getNeed_info()) && bean.getNeed_info() == 1) {
                                    Intent intent = new Intent(LoginQuick.this, LoginNewStep.class);
                                    startActivity(intent);
                                    onStartAnim(this);
                                    this.finish();
                                } else {
                                    loginUser();
                                }
                            } else {
                                showToast("登录失败,请重试!");
                            }
                        }
                    }
                } else {
                    initConfirmDailog(rm.getHead().getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("验证失败,请重试");
        }
    }

    public void loginUser() {
        // Profile fetch. It is called only after dealWithO or dealwithLogin has written a token to
        // PrefTool, and it sends no fields of its own.
        try {
            showLoadDialog();
            String url = Constant.URL_MAIN + "/api/user/info/index";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithLoginUser(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("登录失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("登录失败，请检查网络后重试!");
        } finally {
            dismissDialog(); // 取消显示请等待对话框
        }
    }

    //获取用户信息
    public void dealwithLoginUser(String response) {
        String s;
        try {
            // Success needs a body, a head, state "0000" and a non-null user_info. The user is
            // then stored through Constant.setUserBean, and HomePage opens with fromLogin set to
            // false while this screen finishes.
            s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())
                    && rm.getHead().getState().equals("0000")) {
                LoginInfoBean bean = gson.fromJson(gson.toJson(rm.getBody()), LoginInfoBean.class);
                if (bean != null && bean.getUser_info() != null) {
                    // Bind only: confirms with a toast, saves the number so onCreate pre-fills it
                    // next time, and sets HomePage.autoPub before the profile is stored.
                    if (type ==2){
                        showToast("绑定成功!");
                        PrefTool.putStringData("mobilePhone",phoneNumber);
                        HomePage.autoPub = true;
                    }
                    Constant.setUserBean(bean.getUser_info());
                    Intent intent = new Intent(this, HomePage.class);
                    intent.putExtra("fromLogin", false);
                    startActivity(intent);
                    onStartAnim(this);

                    this.finish();
                } else {
                    showToast("登录失败,请重试!");
                }
            } else {
                initConfirmDailog(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败,请重试");
        } finally {
            dismissLoadingDialog(); // keeps the message shown above
        }
    }

    private void authorize(Platform plat) {
        // removeAccount drops any stored WeChat authorization, so every tap authorizes again. This
        // activity is then registered to receive the callbacks before the profile request starts.
        try {
            plat.removeAccount();
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
            // 获取用户资料
            plat.showUser(null);
        } catch (Exception e) {
            dismissDialog();
            showToast("授权失败,请重试!");
        }


    }


    /**
     * Acts only on code 1, which comes from showLoadDialog, and turns it into an initDailog call.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USERID_FOUND: {
                    initDailog();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // 用UI线程来进行函数回调处理
        UIHandler.sendEmptyMessage(1989, this);
        // Every callback first sends code 1989, which matches the handleMessage case that closes
        // the dialog. Only the user-info action goes on to the server login, using the id and name
        // from the platform's database.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            loginReqSecond(platform.getDb().getUserId(), platform.getDb().getUserName());
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 用UI线程来进行函数回调处理
        UIHandler.sendEmptyMessage(1989, this);
        // For the user-info action, error and cancel each post their own code so that
        // handleMessage shows the matching toast.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 用UI线程来进行函数回调处理
        UIHandler.sendEmptyMessage(1989, this);
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    protected void onDestroy() {
        // A failure in stopSDK is ignored so that the queue is still stopped and super.onDestroy
        // still runs.
        try {
            ShareSDK.stopSDK(this); // 释放ShareSDK
        } catch (Exception e) {

        }
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Shared error listener for loginReq and loginUserReq.
     */
    class NetErrorListener implements com.android.volley.Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            dismissDialog();
            showToast("验证失败，请检查网络后重试!");
        }
    }

    /**
     * Shared success listener for loginReq and loginUserReq. An exception thrown by dealwithLogin
     * is only printed, and the finally still runs.
     */
    class RegisterListener implements Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                dismissDialog();
                dealwithLogin(response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissLoadingDialog(); // keeps the message dealwithLogin shows
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Receives the codes posted through UIHandler by the ShareSDK callbacks and returns false
        // for every message.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                dismissDialog();
                Toast.makeText(this, R.string.userid_found,
                        Toast.LENGTH_SHORT).show();
            }
            break;

            case MSG_LOGIN: {
                dismissDialog();
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                dismissDialog();
                Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                dismissDialog();
                showToast("授权失败");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // Shows the wait dialog again after code 1989 closed it, while loginReqSecond's
                // request is under way.
                initDailog();
            }
            break;
            case 1989: {
                dismissDialog();
                break;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // PhoneAreaChoice leaves the chosen entry in the static areaData, and it is read here
            // once the chooser closes. Only the part before the first "-" is shown; "+" is added
            // only to codes starting with 86. onClick strips "+", so either form works. The field
            // is nulled only after a usable entry, so an entry without "-" stays. Any exception is
            // ignored.
            if (Util.checkEmpty(PhoneAreaChoice.areaData)) {
                String[] ss = PhoneAreaChoice.areaData.split("\\-");
                if (ss!=null&&ss.length>=2) {
                    if (ss[0].startsWith("86")) {
                        tvAreaCode.setText("+"+ss[0]);
                    }else {
                        tvAreaCode.setText(ss[0]);
                    }
                    PhoneAreaChoice.areaData = null;
                }
            }
        }catch (Exception e){

        }
    }
}
