/*
 * Lets the user type a keyword and shows matching courses, starting from saved search history.
 * onCreate creates the request queue, wires the views, attaches the adapter, and then loads
 * history on a background thread. From then on, every text change calls loadHealthReport, and its
 * response reaches dealwithOp, which rebuilds mList. mList is shared by the history loader, the
 * search parser, the item click handler and MyAdapter, and each of them replaces it whole rather
 * than editing it. Tapping an entry that has an id opens ClassContent and records the typed query.
 * Tapping one without an id copies its name into the search box, which starts a new search.
 */
package com.brinoto.manage.knowle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.ClassSearchBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchClass extends BaseActivity {
    private HealthXListView xLeaveMsgView;
    private EditText tvText;
    private TextView tvCancel;
    private ImageView clear;
    private ListView leaveMsgView;
    private MyAdapter mAdapter;
    private List<ClassSearchBean> mList;
    private HealthOperateDao dao;
    /**
     * Set while a search request is being built, so a keystroke arriving meanwhile is dropped. The
     * finally block in loadHealthReport clears it right after queuing, so the flag does not cover
     * the time the request is in flight.
     */
    private boolean isRunning = false;
    /**
     * Volley queue created in onCreate and stopped in onDestroy; every search request goes through
     * it.
     */
    public RequestQueue mQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created before initView wires the text watcher, so any text change already has a queue
        // to post to.
        mQueue = Volley.newRequestQueue(this);
        initView();
        mAdapter = new MyAdapter(this);
        leaveMsgView.setAdapter(mAdapter);
        // Also creates dao, which the item click handler needs when it records history.
        getSearchHistory();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stops the queue's dispatchers once the screen is destroyed.
            mQueue.stop();
        }
        super.onDestroy();
    }


    public void initView() {
        xLeaveMsgView = (HealthXListView) findViewById(R.id.listview);
        leaveMsgView = xLeaveMsgView.getRefreshableView();
        leaveMsgView.setDivider(getResources().getDrawable(R.drawable.shape_line));
        leaveMsgView.setDividerHeight(1);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvText = (EditText) findViewById(R.id.tv_text);
        clear = (ImageView) findViewById(R.id.iv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showOrHideSoftInput(SearchClass.this, false);
                finish();
                // No enter animation; the screen leaves with dialog_bottom, the same as the back
                // key in onKeyDown.
                overridePendingTransition(0, R.anim.dialog_bottom);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvText.setText("");
            }
        });
        leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the pull list's header rows, so subtracting them gives the
                // mList index; with one header, tapping position 1 reads mList index 0.
                position = position - leaveMsgView.getHeaderViewsCount();
                // An entry whose id passes Util.checkEmpty opens the course; otherwise its name is
                // put into the search box, and the text watcher then runs a search for it.
                if (Util.checkEmpty(mList.get(position).getId())) {
                    Intent intent = new Intent();
                    intent.setClass(SearchClass.this, ClassContent.class);
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(SearchClass.this);
                    // The analytics call is wrapped so that any exception from it cannot stop the
                    // history write below.
                    try {
                        Map<String, String> map_value = new HashMap<String, String>();
                        map_value.put("title", mList.get(position).getName());
                        map_value.put("id", "" + mList.get(position).getId());
                        MobclickAgent.onEvent(SearchClass.this, "search_class", map_value);
                    } catch (Exception e) {
                    }
                    // History stores the trimmed query the user typed, not the name of the course
                    // that was tapped.
                    dao.setHistoryInfo(tvText.getText().toString().trim());
                } else {
                    tvText.setText(mList.get(position).getName());
                }
            }
        });
        tvText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every edit, including the clear icon and history taps;
                // loadHealthReport itself rejects empty text.
                loadHealthReport(tvText.getText().toString());
            }
        });
    }

    public void getSearchHistory(){
        // Created on the main thread before the worker starts, so the item click handler never
        // sees a null dao after onCreate.
        dao = new HealthOperateDao(this, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mList is assigned on the worker thread, and only the adapter refresh is posted
                // back to the UI thread through the list view.
                mList =  dao.getHistoryInfo();
                // An empty or null history triggers no refresh; getCount already treats null as
                // zero rows.
                if (mList != null && mList.size() >= 1) {
                    leaveMsgView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    public void loadHealthReport(final String keyword) {
        try {
            if (isRunning)
                return;
            isRunning = true;
            // Empty keywords end here and release the flag at once, so clearing the box sends no
            // request and leaves the old results in place.
            if (Util.checkEmpty(keyword)) {
            } else {
                isRunning = false;
                return;
            }
            String url = Constant.URL_MAIN + "/api/course/get_course_serch_list";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isRunning = false;
                    dismissDialog();
                    dealwithOp(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed search only releases the flag; the list keeps its previous rows.
                    isRunning = false;
                }
            }) {
                @Override
                protected String getParamsNew() {
                    // The keyword captured from the call becomes the only body parameter, and
                    // createParam2 builds the request body from this map.
                    Map<String, Object> params = new LinkedHashMap<>(1);
                    params.put("keyword", keyword);
                    return createParam2(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            isRunning = false;
            dismissDialog();
        } finally {
            isRunning = false;
        }
    }


    /**
     * Decodes the URL-encoded reply, parses it with Gson and, on head state "0000", turns the
     * body's toString form into beans; any exception is swallowed and the list is left unchanged.
     */
    public void dealwithOp(String response) {
        String reponseUtf8 = "";
        try {
            reponseUtf8 = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rsMsg = gson.fromJson(reponseUtf8, ResMsgNew.class);
            if (rsMsg.getHead().getState().equals("0000")) {
                // body arrives as "{map={id=name, id=name, ...}}"
                String body = rsMsg.getBody().toString().replace("{map={", "").replace("}}", "");
                List<ClassSearchBean> temp = new ArrayList<>();
                // Splitting on commas breaks any name that itself holds a comma. For example,
                // "12=Tea, Rice, 13=Yoga" gives "12=Tea", " Rice" and " 13=Yoga"; the loop glues "
                // Rice" back on, making "Tea, Rice".
                String[] sMap = body.split("\\,");
                for (String s : sMap) {
                    // The limit of 2 keeps any further '=' inside the name.
                    String info[] = s.split("\\=", 2);
                    if (info.length < 2) {
                        // A fragment that comes before the first bean, or an empty one, is
                        // dropped.
                        if (!temp.isEmpty() && s.length() > 0) {
                            ClassSearchBean last = temp.get(temp.size() - 1);
                            last.setName((last.getName() + "," + s).trim());
                        }
                        continue;
                    }
                    ClassSearchBean bean = new ClassSearchBean();
                    bean.setId(info[0].trim());
                    bean.setName(info[1].trim());
                    temp.add(bean);
                }
                // Volley delivers responses on the main thread, so replacing the list and
                // notifying here needs no post.
                mList = temp;
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Util.showOrHideSoftInput(this, false);
            finish();
            overridePendingTransition(0, R.anim.dialog_bottom);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Null before history loads or after an empty history, so the list shows no rows.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused through the tag, so findViewById runs
            // only for new rows.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_search_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_textgroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Valid entries show their name with the current query highlighted by
            // Util.toSpannableString; anything else gets a fixed placeholder text.
            if (Util.checkEmpty(mList.get(position))) {
                holder.title.setText(Util.toSpannableString(tvText.getText().toString().trim(), mList.get(position).getName()));
            } else {
                holder.title.setText("太平吉象");
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView title;
        }
    }

}
