/*
 * Lets a user set a new password after an earlier screen has passed the phone number and
 * verification code as intent extras. Each of the two password fields has an eye icon that appears
 * only while the field holds text and switches it between masked and plain display. The next
 * button validates both fields and then calls loginReq, which shows a progress dialog and posts
 * code, phone and password through the activity's Volley queue. The response handler either shows
 * a confirmation dialog whose OK button opens the login screen, or toasts the server's message.
 */
package com.brinoto.manage.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResetPassword extends BaseActivity {
    private EditText editusername, editusername2;
    private Button butnext;
    private int comeTag = 0;
    /**
     * Holds the success confirmation dialog built by initConfirmEvent; dismissDialog does not
     * close it.
     */
    private Dialog pDialogLogin;
    private RequestQueue mQueue = null;
    private String id;
    /**
     * mbDisplayFlg and mbDisplayFlg2 are true while their field shows plain text; each eye's click
     * handler flips its flag after switching the transformation.
     */
    private boolean mbDisplayFlg = false;
    private boolean mbDisplayFlg2 = false;
    private ImageView eyes1, eyes2;
    /**
     * Loading dialog created by showLoad; dismissDialog closes it and sets it back to null.
     */
    private Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initTitleBar("重置密码", "0");
        mQueue = Volley.newRequestQueue(this);
        id = getIntent().getStringExtra("id");
        editusername = (EditText) findViewById(R.id.editusername);
        editusername2 = (EditText) findViewById(R.id.editusername2);
        butnext = (Button) findViewById(R.id.btn_continues);
        eyes1 = (ImageView) findViewById(R.id.edit_eyes1);
        eyes2 = (ImageView) findViewById(R.id.edit_eyes2);
        editusername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Util.checkEmpty returning true counts as non-empty throughout this class, so the
                // eye icon only appears once the field holds text.
                if (Util.checkEmpty(phone)) {
                    eyes1.setVisibility(View.VISIBLE);
                } else {
                    eyes1.setVisibility(View.INVISIBLE);
                }
            }
        });

        editusername2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                if (Util.checkEmpty(phone)) {
                    eyes2.setVisibility(View.VISIBLE);
                } else {
                    eyes2.setVisibility(View.INVISIBLE);
                }
            }
        });
        eyes1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap reveals the text and shows the pressed
                // icon, and the next tap masks it again.
                if (!mbDisplayFlg) {
                    editusername.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyes1.setImageResource(R.drawable.passwrold_pre);
                } else {
                    editusername.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyes1.setImageResource(R.drawable.passwrold_nor);
                }
                mbDisplayFlg = !mbDisplayFlg;
                // Once the transformation changes, the cursor is placed at the length of the
                // trimmed text, which is the end of the field unless the text has leading or
                // trailing spaces.
                editusername.setSelection(editusername.getText().toString().trim().length());
            }
        });

        eyes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mbDisplayFlg2) {
                    editusername2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyes2.setImageResource(R.drawable.passwrold_pre);
                } else {
                    editusername2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyes2.setImageResource(R.drawable.passwrold_nor);
                }
                mbDisplayFlg2 = !mbDisplayFlg2;
                editusername2.setSelection(editusername2.getText().toString().trim().length());
            }
        });
        butnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 6 to 14 length check runs up front; the branches below treat code 1 as too
                // short and code 2 as too long.
                int passId = Util.checkLength(editusername.getText().toString(),6,14);
                // The checks run in a fixed order, so an empty new password reports emptiness
                // rather than a length code, and the confirm field is only examined once the new
                // password passes; a 4-character password gets the too-short toast even when the
                // confirm field is blank.
                if (!Util.checkEmpty(editusername.getText().toString())) {
                    showToast("新密码不能为空!");
                } else if(passId == 1){
                    showToast("新密码长度至少为6位!");
                } else if(passId == 2){
                    showToast("新密码长度不能超过14位!");
                } else if (!Util.checkEmpty(editusername2.getText().toString())) {
                    showToast("确认密码不能为空!");
                } else if (!editusername.getText().toString().equals(editusername2.getText().toString())) {
                    showToast("两次密码输入不一致请重新输入!");
                    editusername2.setText("");
                } else {
                    loginReq();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue shuts down its dispatchers when the activity goes away.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Opens the progress dialog and queues a POST to the reset endpoint; both callbacks close the
     * dialog before reporting. Any exception while building or queuing the request also closes it
     * and shows the network failure toast.
     */
    public void loginReq() {
        try {
            initDailog("重置中");
            String url;
            url = Constant.URL_MAIN + "/api/user/reset_pwd";
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dealwithLogin(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("重置失败，请检查网络后重试!");
                }
            };

            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, listener, errorListener) {
                @Override
                protected String getParamsNew() {
                    // The LinkedHashMap keeps the fields in the order code, phone, password; code
                    // and phone are read from the launching intent's extras each time the body is
                    // built.
                    Map<String, String> param = new LinkedHashMap<String, String>(3);
                    param.put("code", getIntent().getStringExtra("code"));
                    param.put("phone", getIntent().getStringExtra("phoneNumber"));
                    // Every space is stripped from the password that is sent, so "ab c123", which
                    // passes validation at 7 characters, goes out as "abc123".
                    param.put("password", editusername.getText().toString().replace(" ", "").trim());
                    return StringZipRequest.createParam(param);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("重置失败，请检查网络后重试!");
        }
    }

    /**
     * The body is URL-decoded as UTF-8 and then parsed as ResMsgNew. State "0000" leads to the
     * confirm dialog, and its OK button goes to the login screen.
     */
    public void dealwithLogin(String response) {
        try {

            String s1 = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s1, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead()) && rm.getHead().getState().equals("0000")) {
                // The OK button opens the login screen with the shared start animation and
                // finishes this activity, so going back does not return here.
                initConfirmEvent("您的密码已重置成功!").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ResetPassword.this, AccountLoginActivity.class);
                        startActivity(intent);
                        BaseHomeActivity.onStartAnim(ResetPassword.this);
                        finish();
                    }
                });
            } else {
                showToast(rm.getHead().getMsg());
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("重置失败,请重试");
        } finally {
            // The listener has already closed the dialogs, but dismissDialog nulls its references,
            // so this second call has nothing left to close.
            dismissDialog();
        }
    }
    @Override
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds and shows a confirmation dialog with the given message, relabels its button as OK
     * (确定), and returns that button for the caller to wire up. It returns null when the activity
     * is finishing or when building the dialog throws.
     */
    public Button initConfirmEvent(String text) {
        Button btnCancel = null;
        if (!isFinishing()) {
            try {
                pDialogLogin = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cancel, null);
                TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
                textView.setText(text);
                btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
                btnCancel.setText("确定");

                pDialogLogin.setCanceledOnTouchOutside(false);
                pDialogLogin.setContentView(diaView);
                pDialogLogin.show();
            } catch (Exception e) {
                btnCancel = null;
            }
        }
        return btnCancel;
    }

    /**
     * Shows a loading dialog with the given tip text in mDialog for dismissDialog to close later;
     * touches outside the dialog do not dismiss it.
     */
    public void showLoad(String text) {
        mDialog = new Dialog(this, R.style.loadingDialogStyle);
        View diaView = LayoutInflater.from(this).inflate(R.layout.new_my_refresh_dialog, null);
        TextView textView = (TextView) diaView.findViewById(R.id.refreshTipTextView);
        textView.setText(text);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(diaView);
        mDialog.show();
    }

}
