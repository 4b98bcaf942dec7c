/*
 * Shows the signed-in user's devices in a list, labels each server row with the nickname of the
 * family member whose id matches the row's user id, and can put a locally built scale row at index
 * 0. onCreate builds the Volley queue and requests the family list first; onResume requests the
 * device list on every resume, and dealwithOp swaps in the new rows before readLocal may add the
 * scale row. Every response listener runs on the main thread and changes mList, mFamilyList and
 * the lookup maps directly, then calls notifyDataSetChanged. A registered broadcast receiver
 * changes the connect flag of row 0, and the add button opens a type dialog that routes to one of
 * two activation screens.
 */
package com.brinoto.manage.me;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ChooseDeviceTypeDialog;
import com.brinoto.elder.widget.image.HealthSmartRoundImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.DeviceBean;
import com.brinoto.manage.bean.FamilyEntity;
import com.brinoto.manage.bean.MyDeviceListBean;
import com.brinoto.manage.bean.MyDeviceValueBean;
import com.brinoto.manage.bean.MyFamilyBean;
import com.brinoto.manage.bean.MyFamilyValueBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the dialog's item listener so the choice made in ChooseDeviceTypeDialog comes back
 * through onClick(String).
 */
public class DeviceActivity extends BaseActivity implements ChooseDeviceTypeDialog.OnMyItemClickListener {
    /**
     * Created in onCreate before the first request. Every request method adds to it, so none of
     * them may run before onCreate.
     */
    private RequestQueue mQueue;
    protected List<FamilyEntity> familyList = new ArrayList<FamilyEntity>();
    /**
     * Nickname to list position, rebuilt together with mapId each time a family list arrives. When
     * two members share a nickname, the later one wins in both maps.
     */
    private Map<String, Integer> mapIndex = new HashMap<String, Integer>();
    private Map<String, String> mapId = new HashMap<String, String>();
    /**
     * Nicknames in family order. When there are six or fewer members, one extra trailing entry
     * holds the add-member label.
     */
    private String[] strName;
    private RelativeLayout listEmpty;
    private ListView mListView = null;
    /**
     * Backing list of the adapter. dealwithOp may replace the object entirely, which works because
     * the adapter reads this field on every call rather than keeping its own reference.
     */
    private List<MyDeviceValueBean> mList = new ArrayList<MyDeviceValueBean>();
    private List<DeviceBean> tempInfo;
    /**
     * Cleared and refilled in place, never reassigned. getView looks nicknames up here on every
     * bind.
     */
    private List<MyFamilyValueBean> mFamilyList = new ArrayList<MyFamilyValueBean>();
    private MyDeviceListBean myDeviceListBean;
    private LeaveMsgAdapter adapter;
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);
        initTitleBar("我的设备", "80");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("添加");
        listEmpty = (RelativeLayout) this.findViewById(R.id.list_empty);
        mListView = (ListView) this.findViewById(R.id.msgList);
        // Tapping a row opens either the Bluetooth activation screen or the operation guide,
        // depending on the row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();

                // Only row 0 can open the Bluetooth screen, and only when its name contains the
                // weight text. readLocal always inserts the local scale row at index 0, which is
                // what this check relies on.
                if (position == 0 && mList.get(position).getDevice_name().contains("体重")) {
                    intent.setClass(DeviceActivity.this,
                            BloothDeviceActiveActivity.class);
                } else {
                    intent.setClass(DeviceActivity.this, DeviceOperate.class);
                    // The model id is the part of the device id before the first dot. For example,
                    // "M20.7" sends "M20".
                    intent.putExtra("modelId", mList.get(position)
                            .getDeviceId().split("\\.")[0]);
                    intent.putExtra("name", "操作说明");
                }

                startActivity(intent);
                BaseHomeActivity.onStartAnim(DeviceActivity.this);

            }

        });
        // Returning true consumes the long press, so releasing after a long press does not also
        // fire the item click above.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return true;
            }
        });
        mListView.setDividerHeight(Util.px2dip(this, 10));
        // Set before loadFamilyData is called, so the family response can notify the adapter.
        adapter = new LeaveMsgAdapter(this);
        mListView.setAdapter(adapter);// 创建adapter

        // The title bar's right button acts as the add button. The dialog reports the chosen type
        // back through this activity's onClick(String).
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseDeviceTypeDialog dialog = new ChooseDeviceTypeDialog(
                        DeviceActivity.this, DeviceActivity.this);
                dialog.show();
            }
        });
        // The queue must exist before loadFamilyData runs, because that method adds its request to
        // it immediately.
        mQueue = Volley.newRequestQueue(DeviceActivity.this);
        // Family data is requested here only once. If it arrives after the device rows,
        // dealwithOpFamily notifies the adapter so the nicknames get filled in.
        loadFamilyData();
        registerReceiver();
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // Listens for the app's Bluetooth state action. The receiver is kept in a field so
        // onDestroy can unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.manager.blooth");
        bloothStateReceiver = new BloothStateChanageReceiver();
        registerReceiver(bloothStateReceiver, filter);

    }


    /**
     * 删除设备 删除完成后刷新列表
     */
    public void showDeleteOK(final int position) {
        // The dialog has a single item, and tapping it is the confirmation. Dismissing the dialog
        // any other way sends nothing.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setItems(new String[]{"确定删除该设备"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (pDialog != null) {
                                    pDialog.cancel();
                                }
                                // The position is the one captured when the dialog opened, and
                                // deleteReq later removes that same index from mList.
                                deleteReq(position);
                            }
                        }).create().show();

    }

    public void addCloic(LeaveMsgAdapter.ViewHolder holder, final int position,
                         MyFamilyValueBean flyBean, MyDeviceValueBean devBean) {
        holder.family.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int sel = -1;
                try {
                    sel = mapIndex.get(holder.family.getText().toString().trim());
                } catch (Exception e) {
                }
                if (strName == null || strName.length < 1) {
                    showToast("家庭成员还没有加载完毕!");
                }
            }
        });
    }


    public void deleteReq(final int position) {

        try {
            // Shows the progress dialog before the request is built. Both the listeners and the
            // catch block below dismiss it.
            initDailog("删除中");
            String url = Constant.URL_MAIN + "/user/delMyDevice.xhtml";


            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            try {
                                JSONObject firstEvent = new JSONObject(response);
                                int state = firstEvent.getInt("state");
                                String str = firstEvent.getString("msg");
                                // State 0 means success. The row is removed locally instead of
                                // reloading the list, so the index passed in must still match the
                                // row in mList.
                                if (state == 0) {

                                    mList.remove(position);
                                    adapter.notifyDataSetChanged();

                                    showToast("删除成功");
                                } else {
                                    // A non-zero state shows the server's own message. A body that
                                    // cannot be parsed falls into the catch below instead.
                                    showToast(str);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("删除失败,请重试");
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissDialog();
                    showToast("发送失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("注册失败，请检查网络后重试!");
        }
    }

    /**
     * 加载设备列表数据
     */
    private void loadData() {
        // Requests the device list. The response goes through dealwithOp, and a network error
        // shows the empty view instead of the list.
        initDailog();
        StringZipRequest postRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN + "/api/user/info/device/list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dealwithOp(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                listEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                showToast("获取数据失败,请检查网络连接!");
            }
        }) {

            @Override
            protected String getParamsNew() {
                // The request carries no fields. createParam only turns the empty map into the
                // request body.
                Map<String, String> params = new LinkedHashMap<>(0);

                return StringZipRequest.createParam(params);
            }
        };

        mQueue.add(postRequest);
    }


    protected void dealwithOp(String response) {
        try {
            // The response body is URL-decoded before Gson parses it. Both the body check and the
            // head check must pass, or nothing on screen changes.
            String s = URLDecoder.decode(response, "UTF-8");

            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                // The body is converted back to JSON and parsed again so that it becomes a typed
                // MyDeviceListBean.
                myDeviceListBean = gson.fromJson(gson.toJson(rm.getBody()), MyDeviceListBean.class);
                // "0000" is the success code. Any other code shows the message from the head.
                if (rm.getHead().getState().equals("0000")) {
                    // mList is replaced only when there is at least one row, so an empty result
                    // keeps the previous rows. A null result set throws here and is handled by the
                    // catch.
                    if (myDeviceListBean != null
                            && myDeviceListBean.getResult_set().size() >= 1) {
                        mList = myDeviceListBean.getResult_set();
                        myDeviceListBean = null;
                        listEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // This runs after the replacement so that the scale row, when it is added,
                    // lands at index 0 of the new list.
                    readLocal();
                    // Even after an empty server result, mList can hold the scale row or the
                    // previous rows, so the empty view is chosen from the final size.
                    if (mList.size() == 0) {
                        listEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    listEmpty.setVisibility(View.VISIBLE);
                    showToast(rm.getHead().getMsg());
                }
            }

        } catch (Exception e) {
            listEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            showToast("获取数据失败,请检查网络连接!");
        }

    }

    /**
     * 判断本地是否 蓝牙连接成功 查询之前绑定的设备
     */
    public void readLocal() {
        /**
         * 查询本地已经绑定的蓝牙设备
         */
        if (mList != null) {
            // Stops as soon as any row already has the scale name. Because onResume reloads on
            // every resume, this keeps a second scale row from being inserted when the server
            // already returned one, or when the rows were left over from an earlier load.
            for (MyDeviceValueBean valueBean : mList) {
                if (valueBean.getDevice_name().contains("康迅体重秤")) {
                    return;
                }
            }
            // The scale row is added only when BloothDeviceUtil.getConnection returns true.
            if (BloothDeviceUtil.getConnection(this)) {
                BloothDeviceUtil.getDeviceAddress(this);
                MyDeviceValueBean valueBean = new MyDeviceValueBean();
                valueBean.setDevice_name("康迅体重秤");
                valueBean.setType(1);
                // Inserting at 0 moves every server row down by one, and both the click handler
                // and getView treat index 0 specially.
                mList.add(0, valueBean);
            }
        }

    }

    /**
     * Sends a change of binding for the device. The owner is looked up by the nickname in strAll,
     * and the response goes to dealth with the same nickname and position.
     */
    private void doModDevice(MyDeviceValueBean bean, final String strAll,
                             final int position) {
        initDailog("修改中...");
        StringZipRequest postRequest = new StringZipRequest(Method.POST,
                Constant.URL_MAIN + "/user/changeDeviceBind.xhtml",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        dealth(response, strAll, position);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                showToast("修改绑定失败,请检查网络连接!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // When the looked-up id equals the current user's id, the request sends userType
                // "0", meaning the user themself. Any other id, or a nickname that is not in
                // mapId, sends "1". For example, if "Mum" maps to "42" and the user's id is "7",
                // the request sends familyidOrUserid=42 and userType=1.
                String familyId = mapId.get(strAll.trim());
                if (Constant.getUserBean().getId().equals(familyId)) {
                    params.put("familyidOrUserid", familyId);
                    params.put("userType", "0");
                } else {
                    params.put("familyidOrUserid", familyId);
                    params.put("userType", "1");
                }
                params.put("did", bean.getDevice_no());
                params.put("userId", Constant.getUserBean().getId());
                params.put("clientType", "1");
                return params;
            }
        };
        mQueue.add(postRequest);
    }

    /**
     * Handles the response to a binding change. State 0 shows success and redraws the list, state
     * 1 shows a message, and any other state is ignored.
     */
    public void dealth(String response, String strAll, int position) {

        try {
            dismissDialog();
            JSONObject firstEvent = new JSONObject(response);
            int state = firstEvent.getInt("state");
            if (state == 0) {
                showToast("恭喜,修改绑定成功!");
                String s = mapId.get(strAll.trim());

                adapter.notifyDataSetChanged();

            } else if (state == 1) {
                String str = firstEvent.getString("msg");
                // A state-1 message containing the exception word is replaced with a generic
                // "server busy" toast. Any other message is shown as it is.
                if (str != null && str.contains("异常")) {
                    showToast("服务器繁忙，稍后再试吧!");
                } else {
                    showToast(str);
                }
            }
        } catch (Exception e) {
            // A response that cannot be parsed is only logged. The progress dialog was already
            // dismissed at the top of the try block.
            e.printStackTrace();
        }
    }

    /**
     * 加载家庭信息
     */
    public void loadFamilyData() {
        // Requests the family member list with an empty parameter map. Success goes to
        // dealwithOpFamily.
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/user/info/family/list";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithOpFamily(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissDialog();
                    showToast("无有效网络连接,请确认后重试!");
                }
            }) {

                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<>(0);

                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e1) {
            dismissDialog();
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * Rebuilds mFamilyList, strName, mapIndex and mapId from the response. The old data is cleared
     * only when the new list has at least one member, so an empty list keeps the previous members.
     */
    public void dealwithOpFamily(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();

            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                MyFamilyBean myFamilyBean = gson.fromJson(gson.toJson(rm.getBody()), MyFamilyBean.class);
                if (myFamilyBean.getResult_set() != null && myFamilyBean.getResult_set().size() >= 1) {
                    List<MyFamilyValueBean> list = myFamilyBean.getResult_set();
                    if (list == null || list.isEmpty())
                        return;
                    mFamilyList.clear();
                    mFamilyList.addAll(list);
                    // The extra slot exists only for small families. With 4 members, strName has
                    // length 5, indices 0 to 3 hold the nicknames, and index 4 holds the
                    // add-member label. With 8 members, the length is 8 and there is no extra
                    // slot.
                    if (mFamilyList.size() <= 6) {
                        strName = new String[mFamilyList.size() + 1];
                    } else {
                        strName = new String[mFamilyList.size()];
                    }
                    // Both maps are cleared before refilling so that members who were removed do
                    // not stay behind.
                    mapId.clear();
                    mapIndex.clear();
                    for (int i = 0; i < mFamilyList.size(); i++) {
                        strName[i] = mFamilyList.get(i).getNickName();
                        mapIndex.put(mFamilyList.get(i).getNickName(), i);
                        mapId.put(mFamilyList.get(i).getNickName(), mFamilyList.get(i).getId());
                    }
                    if (mFamilyList.size() <= 6) {
                        strName[mFamilyList.size()] = "添加家庭成员";
                    }
                    // Redraws the device rows so their family labels pick up the new nicknames.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    /**
     * Finds the family member whose id equals the part of userId before the first dot. For
     * example, "15.0" matches the member with id "15". It returns null when no member matches or
     * when either input is null.
     */
    private MyFamilyValueBean getFamilyBean(List<MyFamilyValueBean> list,
                                            String userId) {
        if (list != null && userId != null) {
            for (MyFamilyValueBean bean : list) {
                String fyId = bean.getId();
                try {
                    // This runs inside the loop, so userId is already trimmed after the first
                    // pass. Later passes give the same result. An input of "." splits into an
                    // empty array, which throws, and userId is then left unchanged.
                    userId = userId.split("\\.")[0];
                } catch (IndexOutOfBoundsException indexOutExp) {
                    System.out.println("截取userid下标越界异常！！！");
                    indexOutExp.printStackTrace();
                }
                if (fyId.equals(userId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Handles the response to activeDevice. On success ("0000") it reloads the device list so the
     * new binding shows up.
     */
    public void dealwithChangeBind(String response) {

        try {
            String s = URLDecoder.decode(response, "UTF-8");

            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("恭喜,修改绑定成功!");
                    loadData();
                } else {
                    showToast("修改绑定绑定失败,请重试");
                }
            } else {
                showToast(rm.getHead().getMsg());
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            showToast("绑定失败,请重试");
        }
    }

    /**
     * Binds the device, identified by its device number, to the given family member.
     * dealwithChangeBind handles the response.
     */
    public void activeDevice(MyDeviceValueBean bean, final String familyMemberId) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/user/info/device/bind";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithChangeBind(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissDialog();
                    showToast("绑定失败，请检查网络后重试!");
                }
            }) {


                @Override
                protected String getParamsNew() {
                    // The body fields are sent in insertion order, code first and then id, because
                    // a LinkedHashMap keeps that order.
                    Map<String, String> params = new LinkedHashMap<>(2);
                    params.put("code", bean.getDevice_no());
                    params.put("id", familyMemberId);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("绑定失败，请检查网络后重试!");
        }
    }

    /**
     * Draws mList rows using device_item, and reads the outer fields mList and mFamilyList on
     * every call.
     */
    class LeaveMsgAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public LeaveMsgAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            System.out.println("及那里了");
            // Returns 0 when mList is null, so the ListView shows no rows instead of failing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyDeviceValueBean bean = mList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.product = (TextView) convertView.findViewById(R.id.item_product);
                holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
                holder.icon = (HealthSmartRoundImageView) convertView.findViewById(R.id.item_pic);
                holder.family = (TextView) convertView.findViewById(R.id.item_family);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is drawn as the local scale when its name contains the scale text. This test
            // uses a longer substring than the click handler's test.
            if (position == 0 && mList.get(0).getDevice_name().contains("体重秤")) {
                holder.icon
                        .setImageResource(R.drawable.device_blooth);
                holder.name.setText("康迅体重秤");
                holder.product.setText("上次测量时间:" + Util.getDateMd());//TODO;保存最后一次测量的时间

                // isConnect is the flag that the Bluetooth broadcast receiver sets on row 0.
                if (mList.get(0).isConnect()) {
                    holder.family.setText("已连接");
                } else {
                    holder.family.setText("未连接");
                }
            } else {
                // Server rows hide the delete icon. The family label shows a nickname only when
                // getFamilyBean finds a member whose id matches the device user id.
                holder.icon.setImageUrl(bean.getDevice_pic());
                holder.delete.setVisibility(View.INVISIBLE);
                holder.name.setText(bean.getDevice_name());
                holder.product.setText((mList.get(position).getDevice_no()));
                MyFamilyValueBean fyBean = getFamilyBean(mFamilyList,
                        bean.getDevice_user_id());
                if (fyBean != null) {
                    holder.family.setText(fyBean.getNickName());
                } else {
                    holder.family.setText("");
                }
                // Attaches the family label's click listener on every bind, which replaces any
                // listener left on a recycled view.
                addCloic(holder, position, fyBean, bean);
            }
            return convertView;
        }

        /**
         * Holds the child views of one row so a recycled view can be refilled without searching
         * its layout again.
         */
        public class ViewHolder {

            private HealthSmartRoundImageView icon;
            private ImageView delete;
            private TextView product;
            private TextView family;
            private TextView name;
        }
    }

    @Override
    protected void onResume() {
        // The device list is reloaded on every resume, so rows added on the activation screens
        // appear when the user comes back.
        loadData();
        super.onResume();
    }

    @Override
    public void onClick(String type) {
        if (type.equals("0")) { //普通设备

            startActivity(new Intent(DeviceActivity.this,
                    DeviceActiveActivity.class));
            onStartAnim(DeviceActivity.this);

        } else if (type.equals("1")) {

            startActivity(new Intent(DeviceActivity.this,
                    BloothDeviceActiveActivity.class));
            onStartAnim(DeviceActivity.this);
        }
    }

    private BloothStateChanageReceiver bloothStateReceiver;

    /**
     * Applies a Bluetooth connection change to row 0 and redraws the list.
     */
    class BloothStateChanageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // When the broadcast has no "connect" extra, the state is taken as not connected.
            boolean state = intent.getBooleanExtra("connect", false);
            // The change is applied only when BloothDeviceUtil.getConnection returns true and the
            // list has at least one row.
            if (BloothDeviceUtil.getConnection(DeviceActivity.this)) {
                if (mList.size() >= 1) {
                    mList.get(0).setConnect(state);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
        // The null check covers the case where registerReceiver was never reached.
        if (bloothStateReceiver != null) {
            unregisterReceiver(bloothStateReceiver);
        }
    }
}
