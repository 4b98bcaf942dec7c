/*
 * Edits a disease family history, held as a list of names, and saves it to the server as one
 * comma-separated string for the current user or the member given by comId. getStrData parses the
 * previous value from the Intent into mdata, mapping preset names or codes through getPosition and
 * keeping other text as custom entries, and MyAdapter renders mdata. Entries come from the text
 * field, filled by the bottom choice dialog, or from the static StrData picked up in onResume, and
 * go away on long-press. Save joins them and POSTs through doModInfo; doWithSuc stores the sent
 * string and closes on state 0000.
 */
package com.brinoto.manage.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.elder.widget.FamilyListview;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.PastHistoryBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyhistoryActivity extends BaseActivity {

    private TextView editContent;
    private ImageView imgclean;
    /**
     * Names offered by the choice dialog; indices 0 to 6 match getPosition's results, while the
     * last item, 无, is never matched there and yields -1.
     */
    private String[] deseaStr = {"高血压", "心脏病", "高血糖",
            "低血糖", "高血脂", "冠心病", "糖尿病", "无"};
    private String famId;
    private FamilyListview listview;
    private String oldData;
    private MyAdapter adpter;
    private List<PastHistoryBean> mdata;
    private RequestQueue mQueue;

    private Button btn_save;
    private ScrollView scro;
    private ImageView ivadd;
    /**
     * Static hand-off slot: whatever sets it, onResume adds a non-empty value as a custom entry
     * and then clears it.
     */
    public static String StrData = null;//疾病的字符串

    /**
     * Codes for the first seven names of deseaStr, paired by index, the same pairs getPosition
     * tests.
     */
    private String[] deseaStrId = {"FH00001", "FH00002", "FH00003",
            "FH00004", "FH00005", "FH00006", "FH00007"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familymembersfamilyhistory);
        initTitleBar(R.string.Family_history, "92");
        Intent intent = getIntent();
        famId = intent.getStringExtra("comId");
        // The "name" extra carries the saved history as a comma-separated string that getStrData
        // parses.
        oldData = intent.getStringExtra("name");
        // Cleared so a value left by an earlier instance is not added on the first onResume.
        StrData = null;
        listview = (FamilyListview) findViewById(R.id.listview);
        scro = (ScrollView) findViewById(R.id.sco);
        btn_save = (Button) findViewById(R.id.btn_save);
        scro.smoothScrollTo(0, 0);
        editContent = (TextView) findViewById(R.id.edit_content);
        imgclean = (ImageView) findViewById(R.id.ivClear);
        // 使用新的可以网络请求的方式
        mQueue = Volley.newRequestQueue(this);

        btnRight.setText("添加");
        btnRight.setVisibility(View.VISIBLE);
        // The title bar's right button acts as Add for the disease typed or chosen in the field.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ed1 = editContent.getText().toString().trim();
                if (Util.checkEmpty(ed1)) {
                    // The text_no choice is refused as a list entry; it is only sent on its own by
                    // the save button.
                    if (ed1.equals(getString(R.string.text_no))) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.msg_no_add_disease_history),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        PastHistoryBean pastbean = new PastHistoryBean();
                        pastbean.setDisease(ed1);
                        if (mdata == null) {
                            mdata = new ArrayList<PastHistoryBean>();
                        }
                        // Duplicate detection depends on PastHistoryBean.equals; the field is
                        // cleared only when the entry is really added.
                        if (!mdata.contains(pastbean)) {
                            mdata.add(pastbean);
                            adpter.notifyDataSetChanged();
                            editContent.setText("");
                        } else {
                            showToast("不要添加重复数据!");
                        }
                    }

                } else {
                    showToast("信息不能为空");
                }

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String ed1 = editContent.getText().toString();
                    // Saving text_no alone is allowed only when the list is empty, and sends that
                    // value as the whole history.
                    if (ed1.trim().equals(getString(R.string.text_no)) && (mdata == null || mdata.isEmpty())) {
                        doModInfo(getString(R.string.text_no));
                    } else {
                        // Text still in the field counts as an entry even if Add was not pressed,
                        // unless an equal entry already exists.
                        if (Util.checkEmpty(ed1)) {
                            PastHistoryBean bbb = new PastHistoryBean();
                            bbb.setDisease(ed1);
                            if (mdata == null) {
                                mdata = new ArrayList<PastHistoryBean>();
                            }
                            if (!mdata.contains(bbb)) {
                                mdata.add(bbb);
                            }
                        }
                        // With nothing to save, the history field is sent as an empty string.
                        if (mdata == null || mdata.size() < 1) {
                            doModInfo("");
                            return;
                        }
                        // Custom and preset entries are joined the same way, each followed by a
                        // comma.
                        StringBuffer buf = new StringBuffer();
                        for (PastHistoryBean bb : mdata) {
                            if (Util.checkEmpty(bb.getDisease())) {
                                if(bb.isDefine()){
                                    buf.append(bb.getDisease()).append(",");
                                }else{
                                    buf.append(bb.getDisease()).append(",");
                                }
                            }
                        }
                        // Trace: entries 高血压 and 腰 痛 give "高血压,腰 痛,", removing spaces gives
                        // "高血压,腰痛,", and the trailing comma is cut below to "高血压,腰痛".
                        String strp = buf.toString().replace(" ", "").replace(",,", ",");
                        if (Util.checkEmpty(strp) && strp.trim().endsWith(",")) {
                            strp = strp.trim().substring(0, strp.length() - 1);//去掉最后一个逗号
                        }
                        doModInfo(strp);
                    }
                } catch (Exception e) {
                    showToast("请添加疾病信息!");
                }
            }
        });

        editContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldData = editContent.getText().toString();
                // An empty field preselects the first preset in the dialog.
                if (!Util.checkEmpty(oldData)) {
                    oldData = "高血压";
                }
                showSelectDialog1(deseaStr, getPosition(oldData));
            }
        });
        adpter = new MyAdapter(this);
        listview.setAdapter(adpter);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                showDeleteOK(position);
                return true;
            }
        });
        // Without saved history the list starts empty and mdata stays null until the first add.
        if (Util.checkEmpty(oldData)) {
            getStrData();
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    public void showDeleteOK(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setItems(new String[]{"删除该记录"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes by the long-pressed index; the list is then redrawn from the
                        // shortened mdata.
                        mdata.remove(position);
                        adpter.notifyDataSetChanged();
                    }
                })
                .create().show();
    }

    @Override
    protected void onResume() {
        try {
            // Runs on first start too and on each return, such as from the custom-entry screen
            // opened by the dialog title.
            if (Util.checkEmpty(StrData)) {//添加了疾病就对疾病进行处理
                PastHistoryBean pastbean = new PastHistoryBean();
                pastbean.setDisease(StrData);
                // Entries from StrData are flagged as custom definitions.
                pastbean.setDefine(true);
                if (mdata == null) {
                    mdata = new ArrayList<PastHistoryBean>();
                }
                if (!mdata.contains(pastbean)) {
                    mdata.add(pastbean);
                }
                adpter.notifyDataSetChanged();
                // Cleared so the same value is not added again on the next resume.
                StrData = null;
            }
        } catch (Exception e) {

        }
        super.onResume();
    }

    /**
     * 传递过来的数据进行处理
     */
    public void getStrData() {
        try {
            // Trace: "FH00002,糖尿病,关节炎definde,未记录" gives 心脏病 and 糖尿病 as presets and 关节炎 as a custom
            // entry, while the 未记录 item is dropped.
            String[] ss = oldData.split("\\,");
            mdata = new ArrayList<PastHistoryBean>();
            for (int i = 0; i < ss.length; i++) {
                if (Util.checkEmpty(ss[i]) && !ss[i].contains("未记录")) {
                    // Only text matching no preset is treated as custom; the definde marker is
                    // stripped from it.
                    if (getPosition(ss[i]) == -1 && ss[i].contains("definde")) {
                        PastHistoryBean bean = new PastHistoryBean();
                        bean.setDisease(ss[i].replace("definde", ""));
                        bean.setDefine(true);
                        mdata.add(bean);
                    } else {
                        PastHistoryBean bean = new PastHistoryBean();
                        // Unmarked text that matches no preset is also kept as custom, verbatim.
                        if (getPosition(ss[i]) == -1) {
                            bean.setDisease(ss[i]);
                            bean.setDefine(true);
                        } else {
                            // A matched preset is stored under its display name, so a code like
                            // FH00005 becomes 高血脂.
                            bean.setDisease(deseaStr[getPosition(ss[i])]);
                        }
                        mdata.add(bean);
                    }
                }
            }//end for
        } catch (Exception e) {

        }
        // Refreshes even after a parse failure, showing whatever entries were built before it.
        adpter.notifyDataSetChanged();
    }

    /**
     * Substring tests in fixed order where the first hit wins: "冠心病,高血压" returns 0 because 高血压 is
     * tested first; no match returns -1.
     */
    public int getPosition(String str) {
        if (str.contains("高血压") || str.contains("FH00001")) {
            return 0;
        } else if (str.contains("心脏病") || str.contains("FH00002")) {
            return 1;
        } else if (str.contains("高血糖") || str.contains("FH00003")) {
            return 2;
        } else if (str.contains("低血糖") || str.contains("FH00004")) {
            return 3;
        } else if (str.contains("高血脂") || str.contains("FH00005")) {
            return 4;
        } else if (str.contains("冠心病") || str.contains("FH00006")) {
            return 5;
        } else if (str.contains("糖尿病") || str.contains("FH00007")) {
            return 6;
        }
        return -1;
    }

    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // mdata can still be null before any entry exists, so the count is zero then.
            return mdata == null ? 0 : mdata.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the bean, so callers must read mdata themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            ViewHolder mHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_familyhistorylist, null);
                mHolder = new ViewHolder();
                mHolder.tvDisease = (TextView) view.findViewById(R.id.edit_content);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // Blank entries are dropped while rendering, and the refresh rebuilds the list without
            // them.
            if (Util.checkEmpty(mdata.get(pos).getDisease())) {
                mHolder.tvDisease.setText("\t疾病:\t\t" + " " + mdata.get(pos).getDisease());
            } else {
                mdata.remove(pos);
                adpter.notifyDataSetChanged();
            }
            return view;
        }

        private class ViewHolder {
            public TextView tvDisease;

        }
    }

    /**
     * 显示一个Dialog用于选择家族病史
     */
    public void showSelectDialog1(String[] str, int currentData) {
        // currentData is the preset index to preselect, -1 when the field text matches none.
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str, currentData);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // The dialog is anchored to the bottom of the window, with these attributes applied before
        // show.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setTitleText("自定义添加");


        // 取消
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 完成

        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交数据
                String strAll = dialog.getData().trim();
                // Picking text_no is accepted only while the list is empty, matching the save
                // rule.
                if (strAll.equals(getString(R.string.text_no))) {
                    dialog.dismiss();
                    if (mdata == null || mdata.isEmpty()) {
                        editContent.setText(strAll);
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.msg_no_select_no_disease_history),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    editContent.setText(strAll);
                    dialog.dismiss();
                }
            }
        });
        // Tapping the title opens AccountModify with comtag desease for free text; onResume then
        // adds any StrData that is waiting.
        dialog.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FamilyhistoryActivity.this, AccountModify.class);
                intent.putExtra("comtag", "desease");
                startActivity(intent);
                BaseHomeActivity.onStartAnim(FamilyhistoryActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * 修改家族史
     */
    private void doModInfo(final String strP) {
        // These statics are set before the request; doWithSuc later saves MyCenter.strFamily, so
        // it must hold the sent value.
        MyCenter.strFamily = strP;
        MyCenter.corrent = 8;
        initDailog("修改中...");
        String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";// 修改"家族史"的URL
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        doWithSuc(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("修改失败,请检查网络连接!");
            }
        }) {
            @Override
            protected String getParamsNew() {

                Map<String, String> params;
                // Unless is_current_user is 1, the comId record id goes first in the ordered
                // params; for the current user only history is sent.
                if (getIntent().getIntExtra("is_current_user", 0) != 1) {
                    params = new LinkedHashMap<>(2);
                    params.put("id", getIntent().getStringExtra("comId"));

                } else {
                    params = new LinkedHashMap<>(1);
                }
                params.put("history", strP);
                System.out.println("steP::"+strP);
                return StringZipRequest.createParam(params);
            }

        };
        mQueue.add(postRequest);
    }

    public void doWithSuc(String response) {
        try {
            dismissDialog();
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // A null reply or a head that checkEmpty rejects ends with only the dialog closed and
            // the screen left open.
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("恭喜,信息修改成功!");
                    // 保存属性
                    PrefTool.putStringData("user_history", MyCenter.strFamily);
                    finish();
                } else {
                    String str = rm.getHead().getMsg();
                    // Server messages containing 异常 are replaced by a generic busy toast; others
                    // are shown as given.
                    if (str != null && str.contains("异常")) {
                        showToast("服务器繁忙，稍后再试吧!");
                    } else {
                        showToast(str);
                    }
                }
            }
        } catch (Exception e) {
            // Decoding and parsing errors land here; the dialog was already dismissed at the top.
            showToast("修改失败,请检查网络连接!");

            e.printStackTrace();
        }
    }

}
