/*
 * Shows the user's system mailbox: cached messages are read from the local database first, then a
 * POST request fetches messages newer than the last stored acquisition time and merges them into
 * the same list. The shared data list backs MyAdapter, and every change to it is followed by
 * notifyDataSetChanged. The isRunning flag keeps only one request in flight, and both the
 * pull-to-refresh and the scroll-to-end listeners go through loadHealthReport. Clicks mark a row
 * read and open its details, long clicks delete a row, and the title button clears the whole
 * mailbox from both the database and the list.
 */
package com.brinoto.manage.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.NewSystemBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SystemBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthSystemInfo  extends BaseActivity{



    private ListView leaveMsgView;

    private RelativeLayout listEmpty;

    private MyAdapter adapter;
    /**
     * Single list shared by the adapter, the click handlers and the network merge. loadLocalData
     * reassigns it with the database result, so code must always read the field rather than keep
     * its own reference.
     */
    private List<SystemBean> data = new ArrayList<SystemBean>();
    /**
     * sdf formats month-day and sdf1 formats hour:minute for the row timestamps in getView.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf1;
    private TextView btn_cen;
    /**
     * The last-item listener raises this and the failure paths roll it back, but the request body
     * only carries pageSize and acquisitionTime.
     */
    private int nowPage = 1;//当前显示第几页
    private int pageShowNums = 20;
    private boolean isRunning = false;//数据加载中的标志位，若为true，不能再加载
    private RequestQueue mQueue = null;
    private HealthXListView xLeaveMsgView;
    /**
     * Created in onCreate and closed in onDestroy; holds the cached messages and their read state.
     */
    private HealthOperateDao dao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        initTitleBar(R.string.health_mail,"83");
        // The DAO and the views must exist before loadLocalData runs, since its posted runnable
        // and the request callbacks use dao, adapter and both list views.
        dao=new HealthOperateDao(this,true);
        initView();
        loadLocalData();
    }

    /**
     * Queues the database read on the main thread's message loop and then starts the network
     * fetch. The field is always replaced by the DAO result, but the adapter is refreshed and the
     * list shown only when that result holds at least one row.
     */
    public void loadLocalData(){
        new Handler().post(
                new Runnable() {
                    public void run() {
                        data=dao.getSystemInfo();
                        if (data!=null&&data.size()>=1) {
                            adapter.notifyDataSetChanged();
                            listEmpty.setVisibility(View.GONE);
                            xLeaveMsgView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Runs before the posted read, because the runnable only executes after onCreate returns
        // control to the loop.
        loadHealthReport();
    }
    public void initView() {
        sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        mQueue = Volley.newRequestQueue(this);
        listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
        xLeaveMsgView= (HealthXListView) findViewById(R.id.msgList);
        // The pull-to-refresh wrapper supplies the inner ListView, which receives the adapter and
        // the item listeners.
        leaveMsgView = xLeaveMsgView.getRefreshableView();
        btn_cen = (TextView) findViewById(R.id.btn_cen);
        btn_cen.setText("清空");
        btn_cen.setVisibility(View.VISIBLE);
        btn_cen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming clears the table and the in-memory list together, then redraws.
                // pDialog is cancelled first, when it is set.
                initConfirmDailogEvent2("确定要清空我的信箱吗?")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (pDialog != null) {
                                    pDialog.cancel();
                                }
                                dao.delAllSys();
                                data.clear();
                                adapter.notifyDataSetChanged();

                            }
                        });
            }
        });

        // Only pulling from the end triggers onRefresh. It resets nowPage to 1 and fetches, or, if
        // a request is already running, just ends the refresh animation.
        xLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(HealthSystemInfo.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (isRunning) {
                    xLeaveMsgView.onRefreshComplete();
                } else {
                    nowPage = 1;
                    loadHealthReport();

                }
            }
        });
        xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            // 滑到底部时加载下一页
            @Override
            public void onLastItemVisible() {
                try {
                    if (isRunning) {

                    } else {
                        // nowPage is increased before fetching; the error paths in
                        // loadHealthReport decrement it again when it is at least 2.
                        nowPage++;
                        loadHealthReport();
                    }
                } catch (Exception e) {
                }
            }
        });
        adapter = new MyAdapter(this);
        // 下面设置数据接口的实现类
        leaveMsgView.setAdapter(adapter);
        leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Positions reported by the ListView are one ahead of the data indexes here, so
                // position 1 maps to index 0.
                int x = position - 1;
                if (x < data.size()) {
                    Intent it = new Intent();

                    // Messages of broadcastType 2 are not opened. Every other type passes the
                    // bean, its id as text and a fixed title to HealthMailDetail.
                    if(data.get(x).getBroadcastType()!=2) {
                        it.setClass(HealthSystemInfo.this, HealthMailDetail.class);
                        it.putExtra("bean", (Serializable) data.get(x));
                        it.putExtra("msgId", "" + data.get(x).getBroadcastId());
                        it.putExtra("title", "系统消息");

                        startActivity(it);
                        onStartAnim(HealthSystemInfo.this);
                    }
                    // isRead uses 1 for unread, since getView shows the marker on 1. A click
                    // therefore writes the read state to the database, sets 0 in memory and
                    // redraws the row.
                    if(data.get(x).getIsRead()==1){
                        dao.updateToRead(""+data.get(x).getBroadcastId());
                        data.get(x).setIsRead(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        });

        listEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                // Same one-row offset as the click handler.
                int y = position - 1;
                try {
                    if (y < data.size()) {
                        showDeleteOK(y);

                    }
                } catch (Exception e) {

                }
                return true; // 返回true时不再触发OnItemClick事件。
            }
        });


    }

    /**
     * Sends one POST at a time: isRunning is set here and cleared in every callback and in the
     * catch, so calls made while a request is pending do nothing. The body carries pageSize and
     * this user's last stored acquisitionTime, which is -1 when none was saved. On success the
     * response text goes to dealwithOp.
     */
    public void loadHealthReport() {
        try {
            if (!isRunning) {
                isRunning = true;
                initDailog();
                String url = Constant.URL_MAIN + "/api/broadcast/getBroadcastList";
                StringZipRequest postRequest = new StringZipRequest(
                        Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        xLeaveMsgView.onRefreshComplete();
                        isRunning = false;
                        dismissDialog();
                        dealwithOp(response);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Undoes the increase from the last-item listener; page 1 is never
                        // lowered.
                        if (nowPage >= 2) {
                            nowPage--;
                        }
                        xLeaveMsgView.onRefreshComplete();
                        dismissDialog();
                        // The empty placeholder replaces the list only when nothing is displayed,
                        // so cached rows stay visible after a failed request.
                        if (data == null || data.size() < 1) {
                            listEmpty.setVisibility(View.VISIBLE);
                            xLeaveMsgView.setVisibility(View.GONE);
                        }
                        isRunning = false;
                    }
                }) {
                    @Override
                    protected String getParamsNew() {
                        Map<String, String> params = new LinkedHashMap<String, String>(2);
                        params.put("pageSize",""+pageShowNums);
                        // The key includes the user number, so each account keeps its own last
                        // acquisition time. dealwithOp writes the same key.
                        String key="acqTime_"+ Constant.getUserBean().getUser_no();
                        params.put("acquisitionTime",""+ PrefTool.getLongDataPer(key,-1l));
                        return StringZipRequest.createParam(params);
                    }
                };
                mQueue.add(postRequest);
            }
        } catch (Exception e) {
            isRunning = false;
            dismissDialog();
            if (nowPage >= 2) {
                nowPage--;
            }
            xLeaveMsgView.onRefreshComplete();
        }
    }

    /**
     * Decodes the URL-encoded response, parses it with Gson into ResMsgNew, then turns the body
     * into NewSystemBean by serializing it back to JSON. Only head state "0000" with a non-empty
     * list changes anything: the first item's createTime is saved as the next acquisitionTime, and
     * the new items are appended, sorted and written to the database. Any other state shows the
     * empty view only when no rows exist, and parse errors follow the same rule.
     */
    public void dealwithOp(String response) {
        try {
            dismissDialog();
            String json = URLDecoder.decode(response, "UTF-8");
            List<SystemBean> tempInfo=new ArrayList<SystemBean>();
            // 把Json解析为ResMsgNew对象
            Gson gson = new Gson();
            ResMsgNew rm=gson.fromJson(json, ResMsgNew.class);
            if(rm!=null) {
                if(Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())) {
                    NewSystemBean systemBean=gson.fromJson(gson.toJson(rm.getBody()), NewSystemBean.class);
                    if(rm.getHead().getState().equals("0000")) {
                        tempInfo=systemBean.getList();
                        if (tempInfo!=null&&tempInfo.size() >=1) {
                        // The stored timestamp comes from tempInfo.get(0), so the order of the
                        // server's list decides which time the next request sends.
                        PrefTool.putLongDataPer("acqTime_"+ Constant.getUserBean().getUser_no(),tempInfo.get(0).getCreateTime());
                            data.addAll(data.size(),tempInfo);
                            // Sorting follows the append, so cached and new rows are ordered
                            // together. Only tempInfo, not the whole list, is saved to the
                            // database.
                            Collections.sort(data, new ComparatorData());
                            dao.setSystemInfo(tempInfo);
                            adapter.notifyDataSetChanged();
                            listEmpty.setVisibility(View.GONE);
                            xLeaveMsgView.setVisibility(View.VISIBLE);
                        }
                    }else if (data == null || data.size() < 1) {
                        listEmpty.setVisibility(View.VISIBLE);
                        xLeaveMsgView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            if (data == null || data.size() < 1) {
                listEmpty.setVisibility(View.VISIBLE);
                xLeaveMsgView.setVisibility(View.GONE);
            }
        }
    }

   /**
    * Deletes by broadcast id in the database first. The row is removed from data and the list
    * redrawn only when the DAO reports success, so the two stay in step.
    */
   private  void loadDelete(String ids,int x){
       if( dao.deleteSysinfo(ids)){
          data.remove(x) ;
           adapter.notifyDataSetChanged();
           showToast("删除成功");
       }else{
           showToast("删除失败");
       }


   }

    /**
     * Shows a one-entry menu for the long-pressed row. Choosing the entry reads the id from data
     * at idx at click time, so idx must still point to the same row then.
     */
    public void showDeleteOK(final int idx) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadDelete(""+data.get(idx).getBroadcastId(), idx);
                }
            };
            builder.setItems(new String[]{"删除该记录"}, listener);
            AlertDialog create = builder.create();
            create.show();

    }

    /**
     * Reads straight from the activity's data field, so replacing or changing that list takes
     * effect on the next notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        public MyAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0; // 解决第一次加载时空指针异常
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their four TextViews are cached in a ViewHolder stored as
            // the tag. Recycled rows fetch that holder instead of searching the layout again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.health_system_item,
                        null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.reportTime = (TextView) convertView.findViewById(R.id.item_time);
                holder.reportContent = (TextView) convertView.findViewById(R.id.item_content);
                holder.isRead = (TextView) convertView.findViewById(R.id.is_read);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(data.get(position).getTitle());
            if(data.get(position).getBroadcastType()!=2){
                holder.reportContent.setText(data.get(position).getContent());
            }else{
                holder.reportContent.setText(data.get(position).getContent());
            }

            // The time text depends on Util.isYeaterday: a result of 1 shows hour:minute, 2 shows
            // a fixed yesterday label, and any other result shows month-day. For example, a
            // createTime at 09:05 with result 1 shows 09:05.
            if(Util.checkEmpty(data.get(position).getCreateTime())){
                int xx= Util.isYeaterday(new Date(data.get(position).getCreateTime()), null);
                if(xx==1){
                    holder.reportTime.setText(sdf1.format(data.get(position).getCreateTime()));
                }else if(xx==2){
                    holder.reportTime.setText("昨天" );
                }else {
                    holder.reportTime.setText(sdf.format(data.get(position).getCreateTime()));
                }
            }
            // A value of 1 shows the unread marker. INVISIBLE keeps the marker's space, so the row
            // layout does not shift.
            if(data.get(position).getIsRead()==1){
                holder.isRead.setVisibility(View.VISIBLE);
            }else{
                holder.isRead.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class ViewHolder {
            private TextView title;
            private TextView reportTime;
            private TextView reportContent;
            private TextView isRead;
        }
    }

    /**
     * Compares the decimal text of createTime, so two 13-digit millisecond times sort oldest first
     * and Collections.sort puts the newest message last. Both arguments are cast to SystemBean.
     */
    public class ComparatorData implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            String user0 = ""+((SystemBean) o1).getCreateTime();
            String user1 = ""+((SystemBean) o2).getCreateTime();
            return user0.compareTo(user1);
        }
    }

    /**
     * Closes the DAO and stops the Volley queue before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if(dao!=null){
            dao.closeAll();
        }
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Redraws the rows on every return to the foreground, using whatever read state data holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }



}
