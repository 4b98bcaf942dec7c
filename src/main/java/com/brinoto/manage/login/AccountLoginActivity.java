/*
 * Password login screen. It checks the phone number and password, posts them, stores the returned
 * token, then fetches the user's profile and opens HomePage. Control runs onClick, loginReq,
 * dealwithToken, loginData and dealwithLogin, and each step starts only after the previous reply
 * carries head state "0000". onClick sets phoneNumber after validation, and both loginReq's
 * request body and savePassword read it. The area code is picked on PhoneAreaChoice and comes back
 * through its static areaData, which onResume reads once and clears.
 */
package com.brinoto.manage.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountLoginActivity extends BaseActivity {
    private RequestQueue mQueue;
    private CheckBox checkPwd;
    private EditText etAccount, etPwd;
    private TextView btnActive, forgetPass, quickLogin, btnGetYan, tvAreaCode;
    private LinearLayout layout_login, layout_reg;
    private ImageView editEyes, clearInput;
    /**
     * True while the password is shown as plain text; only the eye icon toggles it.
     */
    private boolean mbDisplayFlg = false;
    /**
     * True from the start of loginReq until the login reply or error, so the delayed dialog
     * appears only if the request is still pending.
     */
    private boolean isLoading;
    /**
     * phoneNumber holds the number to send, with the area prefix added for codes other than +86.
     */
    private String phoneNumber, phoneArea, phoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_quick_phone);
        // Created before initView attaches the click handlers, so loginReq always has a queue.
        mQueue = Volley.newRequestQueue(this);
        initTitleBar("登录", "");
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        tvAreaCode = (TextView) findViewById(R.id.text_area_code);
        // This field takes the phone number (see its hint below), and etPwd takes the password.
        etAccount = (EditText) findViewById(R.id.edit_old_pwd);
        etPwd = (EditText) findViewById(R.id.edit_new_pwd);
        clearInput = (ImageView) findViewById(R.id.edit_clear);
        editEyes = (ImageView) findViewById(R.id.edit_eyes);
        editEyes.setImageResource(R.drawable.passwrold_nor);
        // The eye icon stays hidden until a password is typed; the password watcher below shows
        // it.
        editEyes.setVisibility(View.INVISIBLE);
        checkPwd = (CheckBox) findViewById(R.id.check_remmory_pwd);
        // Only a starting value; initListener replaces it with the saved choice.
        checkPwd.setChecked(true);
        btnActive = (TextView) findViewById(R.id.btn_save_config);
        forgetPass = (TextView) findViewById(R.id.forget_password);
        quickLogin = (TextView) findViewById(R.id.quick_login);
        layout_reg = (LinearLayout) findViewById(R.id.layout_reg);
        layout_login = (LinearLayout) findViewById(R.id.layout_login);
        btnGetYan = (TextView) findViewById(R.id.btn_get);
        // Hides the code button and layout_login, leaving only the account and password form.
        btnGetYan.setVisibility(View.GONE);
        layout_login.setVisibility(View.GONE);
        layout_reg.setVisibility(View.VISIBLE);

        clearInput.setVisibility(View.INVISIBLE);

        checkPwd.setVisibility(View.VISIBLE);
        // Prefills the number that savePassword stored last time; the clear icon appears only when
        // that text is present.
        etAccount.setText(PrefTool.getStringData("userName", ""));
        if (Util.checkEmpty(etAccount.getText().toString().trim())) {
            clearInput.setVisibility(View.VISIBLE);
        }
        // Starts masked, which matches mbDisplayFlg being false.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etAccount.setHint("请输入您的手机号码");
        etPwd.setHint("请输入您的密码");
        btnActive.setText("登录");
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // The clear icon follows whether the account field has text.
                if (Util.checkEmpty(phone)) {
                    clearInput.setVisibility(View.VISIBLE);
                } else {
                    clearInput.setVisibility(View.INVISIBLE);
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // The login button becomes clickable and changes its background only while a
                // password is present, and the eye icon appears at the same time.
                if (Util.checkEmpty(pwd)) {
                    btnActive.setClickable(true);
                    btnActive.setBackgroundResource(R.drawable.btn_circle_topbar);
                    btnActive.setTextColor(getResources().getColor(R.color.white));
                    editEyes.setVisibility(View.VISIBLE);
                } else {
                    btnActive.setClickable(false);
                    btnActive.setBackgroundResource(R.drawable.btn_circle_gray);
                    btnActive.setTextColor(getResources().getColor(R.color.white));
                    editEyes.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.initListener();
    }


    private void initListener() {
        // The activity is the listener for all of these, and onClick dispatches on the view id.
        btnActive.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        quickLogin.setOnClickListener(this);
        editEyes.setOnClickListener(this);
        clearInput.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        // Restores the remember-password choice that savePassword stored, defaulting to checked.
        checkPwd.setChecked(PrefTool.getBooleanData("check_password", true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_config:
                // Checks run in order: phone present, then phone length for the default area, then
                // password present. Each failure shows a dialog and stops.
                String strPhone = etAccount.getText().toString().trim();
                String strcode = etPwd.getText().toString().trim();
                if (!Util.checkEmpty(strPhone)) {
                    initConfirmDailog("手机号码不能为空");
                    return;
                }
                // only numbers of the default area are checked for length
                if (tvAreaCode.getText().toString().length() > 4) {
                } else {
                    if (!Util.checkLength1(strPhone, 11, 11)) {
                        initConfirmDailog(getResString(R.string.login_phone_empty));
                        return;
                    }
                }
                if (!Util.checkEmpty(strcode)) {
                    initConfirmDailog("密码不能为空");
                    return;
                }
                Util.showOrHideSoftInput(this, false);
                // Read again from the field without trimming, unlike strPhone.
                phoneNumber = etAccount.getText().toString();
                // Any parentheses around the area code are removed.
                phoneArea = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
                phoneCode = strcode.replace(" ", "").trim();
                // Only non-+86 numbers get their area code prepended: "+852" and "91234567" become
                // "+85291234567", while +86 numbers are sent bare.
                if (!phoneArea.startsWith("+86")) {
                    phoneNumber = phoneArea + phoneNumber;
                }
                loginReq();
                break;
            case R.id.forget_password:
                // The extra type 1 separates this from quick_login, which opens the same screen
                // without it.
                startActivity(new Intent().setClass(this, LoginQuick.class).putExtra("type", 1));
                onStartAnim(this);
                break;
            case R.id.text_area_code:
                // The choice comes back through PhoneAreaChoice.areaData, which onResume reads.
                startActivity(new Intent(AccountLoginActivity.this, PhoneAreaChoice.class));
                onStartAnim(this);
                break;
            case R.id.edit_clear:
                etAccount.setText("");
                break;
            case R.id.edit_eyes:
                // Switches between shown and masked text and changes the icon, then flips the
                // flag.
                if (!mbDisplayFlg) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editEyes.setImageResource(R.drawable.passwrold_pre);
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editEyes.setImageResource(R.drawable.passwrold_nor);
                }

                mbDisplayFlg = !mbDisplayFlg;

                // Moves the cursor to the end of the trimmed text after the switch.
                etPwd.setSelection(etPwd.getText().toString().trim().length());
                break;
            case R.id.quick_login:
                startActivity(new Intent().setClass(this, LoginQuick.class));

                onStartAnim(this);
                break;

        }
    }

    public void loginReq() {
        try {
            isLoading = true;
            // The dialog opens after 20 ms, and only if isLoading is still true then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
                        initDailog();
                    }
                }
            }, 20);
            Util.showOrHideSoftInput(this, false);
            String url = Constant.URL_MAIN + "/api/user/login";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isLoading = false;
                    dismissDialog();
                    dealwithToken(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading = false;
                    dismissDialog();
                    showToast("登录失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("username", phoneNumber);
                    // The password is read from the field at send time and trimmed; phoneCode,
                    // which also has inner spaces removed, is not used here.
                    params.put("password", etPwd.getText().toString().trim());
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            isLoading = false;
            dismissDialog();
            e.printStackTrace();
            showToast("登录失败，请检查网络后重试!");
        } finally {
            // Runs as soon as the request is queued, before any reply arrives.
            dismissDialog();
        }
    }

    /**
     * A reply counts as success only if it parses, has a body and a head, and the head state is
     * "0000"; otherwise the head's message is shown as a toast.
     */
    public void dealwithToken(String response) {
        String reponseUtf8 = "";
        try {
            reponseUtf8 = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rsMsg = gson.fromJson(reponseUtf8, ResMsgNew.class);
            if (rsMsg == null || !Util.checkEmpty(rsMsg.getBody()) || !Util.checkEmpty(rsMsg.getHead()) || !rsMsg.getHead().getState().equals("0000")) {
                showToast(rsMsg.getHead().getMsg());
                return;
            }
            // The account, and the password if the checkbox allows it, are saved only after the
            // server accepts the login.
            savePassword();

            // json从类库里获取到以后,就可以转成相应的对象供调用者使用
            TokenBean bean = gson.fromJson(gson.toJson(rsMsg.getBody()), TokenBean.class);
            if (bean != null) {
                // The token is stored before loginData runs.
                PrefTool.putStringData("token", bean.getToken());
                loginData();
            } else {
                showToast("登录失败,请重试!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("登录失败,请重试");
        } finally {
            dismissDialog();
        }
    }

    public void loginData() {
        try {
            String url = Constant.URL_MAIN + "/api/user/info/index";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dealwithLogin(response);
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
                    // Sends an empty parameter map; createParam builds the request body from it.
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
            dismissDialog();
        }
    }

    public void savePassword() {
        // The stored name includes any area prefix, so the next launch prefills it in that form.
        PrefTool.putStringData("userName", phoneNumber);
        // A checked box stores the password and the choice; an unchecked box blanks the stored
        // password.
        if (checkPwd.isChecked()) {
            PrefTool.putBooleanData("check_password", true);
            PrefTool.putStringData("password", etPwd.getText().toString());
        } else {
            PrefTool.putStringData("password", "");
            PrefTool.putBooleanData("check_password", false);
        }
    }

    public void dealwithLogin(String response) {
        String reponseUtf8 = "";
        try {
            reponseUtf8 = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rsMsg = gson.fromJson(reponseUtf8, ResMsgNew.class);
            // Uses the same success test as dealwithToken, but a failure shows a dialog rather
            // than a toast.
            if (rsMsg == null || !Util.checkEmpty(rsMsg.getBody()) || !Util.checkEmpty(rsMsg.getHead()) || !rsMsg.getHead().getState().equals("0000")) {
                initConfirmDailog(rsMsg.getHead().getMsg());
                return;
            }
            // json从类库里获取到以后,就可以转成相应的对象供调用者使用
            LoginInfoBean bean = gson.fromJson(gson.toJson(rsMsg.getBody()), LoginInfoBean.class);
            if (bean != null && bean.getUser_info() != null) {
                if (!PrefTool.getStringData("user_no", "11").equals(bean.getUser_info().getUser_no())) {

                }

                // The user bean is stored in Constant before HomePage starts.
                Constant.setUserBean(bean.getUser_info());
                Intent intent = new Intent(this, HomePage.class);
                intent.putExtra("fromLogin", false);
                startActivity(intent);
                onStartAnim(this);
            } else {
                showToast("登录失败,请重试!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("登录失败,请重试");
        } finally {
            dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // areaData is split on '-' into a code and further parts; with fewer than two parts it is
        // ignored. A code starting with "86" becomes "+86", which onClick treats as the
        // length-checked default area. Clearing areaData makes each choice apply only once.
        if (Util.checkEmpty(PhoneAreaChoice.areaData)) {
            String[] area = PhoneAreaChoice.areaData.split("\\-");
            if (area == null || area.length < 2)
                return;
            if (area[0].startsWith("86")) {
                area[0] = "+86";
            }
            tvAreaCode.setText(area[0]);
            PhoneAreaChoice.areaData = null;
        }
    }
}
