/*
 * Shows a health-news screen made of a paged, looping banner above a pull-to-refresh list of
 * posts, both filled from POST requests on one Volley queue. onCreate builds the views. When a
 * network is present, initView starts both loads, and their responses reach dealWithData and
 * parseResult. The list keeps its paging state in nowPage, isDir, canLoadMore and isRunnings,
 * which the listeners set before calling loadData. The banner's auto-advance runs on a Timer
 * thread that bumps the static currentPosition and asks a main-thread Handler to move the pager,
 * while touches pause it through isContinue and onDestroy stops it.
 */
package com.brinoto.manage.knowle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.adapter.PostAdapter;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.KnowValueBean;
import com.brinoto.manage.bean.KnowledgeHeaderBean;
import com.brinoto.manage.bean.KnowledgeHeaderValueBean;
import com.brinoto.manage.bean.NewPostBean;
import com.brinoto.manage.bean.PostBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class KnowledgeActivity extends BaseActivity {
    private HealthXListView xxLeaveMsgView;
    private ListView xLeaveMsgView;
    private RelativeLayout listEmpty;
    private TextView tip_content;
    private RequestQueue queue;
    private KnowledgeHeaderBean headerBean;
    private RelativeLayout top;
    private int lastPointIdex = 0;
    private ViewPager viewpager;
    private LinearLayout pointGroup;
    private TextView imageDesc;
    private int currentIndex;
    private ArrayList<HealthSmartImageView> imageList;
    private Timer timer;
    private Handler mHandler;
    /**
     * Virtual page index in the Integer.MAX_VALUE-page adapter, static so it is shared by every
     * instance. The timer thread increments it, the handler applies it, and onPageSelected
     * overwrites it after a swipe.
     */
    private static int currentPosition = 50000;
    /**
     * Starting page, far from zero so there are pages on both sides. With 3 banner items it shows
     * index 50000 % 3 = 2.
     */
    private static final int initPositon = 50000;
    private final String[] imageDescriptions = {
            "巩俐不低俗，我就不能低俗",
            "扑树又回来啦！再唱经典老歌引万人大合唱",
            "揭秘北京电影如何升级",
    };
    private final int[] imageIds = {
            R.drawable.bg_home_top,
            R.drawable.shop_integral_7,
            R.drawable.shop_integral_10,
    };
    private PostAdapter adapter;
    private boolean isFirstLoad = true;
    /**
     * Set by loadData and cleared only in its response and error callbacks, so only one list
     * request runs at a time.
     */
    private boolean isRunnings = false;
    /**
     * Recomputed only when a non-empty page arrives, from that page's row count.
     */
    private boolean canLoadMore = true;
    private int nowPage = 1;
    List<PostBean> data = new ArrayList<>();
    /**
     * false means the next response replaces the list and the request asks for the first page.
     * true means the response is appended and the request carries the last postId and nowPage.
     */
    private boolean isDir = false;
    private final float mTopBgScale = 0.5f;
    private NewPostBean postListBean = new NewPostBean();
    /**
     * Cleared while a finger is down or moving on the pager and by onDestroy, and set again on any
     * other touch action.
     */
    private boolean isContinue = true;
    /**
     * Holds the first news item of each header group, so index i matches imageList and the i-th
     * dot in pointGroup.
     */
    private List<KnowValueBean> news_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        queue = Volley.newRequestQueue(this);
        initDailog();
        initTitleBar("健康资讯", "");
        initView();
        // Runs after initView, because viewpager is only looked up there.
        resetTopSize();

    }

    public void initView() {
        // Inflated without a parent and attached as a list header only on the network branch.
        View headerView = View.inflate(this, R.layout.header_knowledge, null);
        listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
        tip_content = ((TextView) listEmpty.findViewById(R.id.tip_content));
        tip_content.setText("网络连接不可用，请检查您的网络设置!");
        listEmpty.setVisibility(View.GONE);
        xxLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
        xxLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);

        top = (RelativeLayout) headerView.findViewById(R.id.top);
        viewpager = (ViewPager) headerView.findViewById(R.id.viewpager);
        pointGroup = (LinearLayout) headerView.findViewById(R.id.ll_point_group);
        imageDesc = (TextView) headerView.findViewById(R.id.tv_image_desc);
        // Without a network the empty view is shown and no request, listener or adapter is set up.
        // The list stays empty until the screen is recreated.
        if (!Util.hasNetwork(this)) {
            top.setVisibility(View.GONE);
            listEmpty.setVisibility(View.VISIBLE);
            xxLeaveMsgView.setVisibility(View.GONE);
            dismissDialog();
        } else {
            loadData(true);
            loadHeadData();
            xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    isDir = false;
                    // A load is already running, so only the refresh indicator is closed.
                    if (isRunnings) {
                        xxLeaveMsgView.onRefreshComplete();
                    } else {
                        nowPage = 1;
                        isFirstLoad = true;
                        loadData(true);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    isDir = true;
                    if (isRunnings) {
                        xxLeaveMsgView.onRefreshComplete();
                    } else {
                        // Pull-up sets isDir, so the response is appended, but nowPage is reset.
                        // The request therefore sends the last row's postId with pageNumber 1.
                        nowPage = 1;
                        isFirstLoad = true;
                        loadData(true);
                    }
                }
            });
            xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
            // The header is added before setAdapter below, which older ListView versions require.
            xLeaveMsgView.addHeaderView(headerView);
            xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position counts the header rows, and go subtracts them.
                    go(position, false);
                }
            });
            // Paging always appends, so it sets isDir. The incremented nowPage is only sent
            // when isDir is true.
            xxLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    try {
                        if (!isRunnings) {
                            if (canLoadMore) {
                                isFirstLoad = false;
                                isDir = true;
                                nowPage++;
                                loadData(false);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });

            adapter = new PostAdapter(this, data);
            xxLeaveMsgView.setAdapter(adapter);

        }
    }

    /**
     * When isTop is true, position indexes news_list directly. Otherwise it is a list position,
     * shifted by the header count: with one header, position 1 opens data[0]. Any exception, such
     * as an index out of range, is swallowed and nothing opens.
     */
    public void go(int position, boolean isTop) {
        try {
            Intent intent = new Intent(this, TopicInfoActivity.class);
            if (isTop) {
                // The id is turned into text by concatenation.
                intent.putExtra("postId", news_list.get(position).getId() + "");
                intent.putExtra("title", "详情");
                if (Util.checkEmpty(news_list.get(position).getTransparent())) {
                    intent.putExtra("trans", news_list.get(position).getTransparent().replace(".0", ""));
                } else {
                    // Without a value, "trans" is sent as an int 0 rather than a String.
                    intent.putExtra("trans", 0);
                }
            } else {
                int i = position - xLeaveMsgView.getHeaderViewsCount();
                PostBean postBean = data.get(i);
                // Strips ".0", so a numeric id that arrived as "123.0" is sent as "123".
                intent.putExtra("postId", postBean.getPostId().replace(".0", ""));
                intent.putExtra("title", "详情");
                if (Util.checkEmpty(postBean.getTransparent())) {
                    intent.putExtra("trans", postBean.getTransparent().replace(".0", ""));
                } else {
                    intent.putExtra("trans", 0);
                }
            }
            startActivity(intent);
            BaseHomeActivity.onStartAnim(this);

        } catch (Exception e) {

        }
    }

    /**
     * The dialog stays open until the response has been parsed or the request fails.
     */
    public void loadHeadData() {
        try {
            initDailog();
            // Sends an empty parameter map, and the reply is handled by parseResult.
            String url = Constant.URL_MAIN + "/api/simple/getSimpleHomePagePostList";
            StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseResult(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("网络出现异常，请检查网络后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() throws AuthFailureError {
                    Map<String, String> params = new LinkedHashMap<String, String>(0);
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
            dismissDialog();
            showToast("出现异常，请稍后重试！");
            return;
        }

    }


    /**
     * URL-decodes the reply and parses it into ResMsgNew, then converts the body back to JSON to
     * read it as KnowledgeHeaderBean. The banner views, dots, handler, timer and pager are set up
     * only when the state is "0000" and the list is not empty.
     */
    public void parseResult(String response) {
        try {
            String result = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew resMsg = gson.fromJson(result, ResMsgNew.class);
            // The success branch runs only when Util.checkEmpty accepts both the body and the
            // head.
            if ((resMsg == null) || !Util.checkEmpty(resMsg.getBody()) || !Util.checkEmpty(resMsg.getHead())) {
                showToast(resMsg.getHead().getMsg());
            } else {
                headerBean = gson.fromJson(gson.toJson(resMsg.getBody()), KnowledgeHeaderBean.class);
                if (resMsg.getHead().getState().equals("0000")) {
                    dismissDialog();
                    List<KnowledgeHeaderValueBean> list = headerBean.getList();
                    // An empty list leaves the banner without an adapter or timer, and the finally
                    // block still closes the dialog.
                    if (list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Only the first news entry of each group becomes a banner item.
                        KnowValueBean knowValueBean = list.get(i).getNews_list().get(0);
                        news_list.add(knowValueBean);
                    }
                    imageDesc.setText(news_list.get(0).getTitle());
                    // Its size is the modulus for page indexes in the adapter and in
                    // onPageSelected. The pages themselves are fragments that MyPagerAdapter
                    // creates.
                    imageList = new ArrayList<HealthSmartImageView>();

                    for (int i = 0; i < list.size(); i++) {
                        HealthSmartImageView image = new HealthSmartImageView(this);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setId(i);
                        image.setImageUrl(news_list.get(i).getImg_url());
                        image.setLayoutParams(param);
                        imageList.add(image);

                        //point
                        ImageView point = new ImageView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = 15;
                        params.gravity = Gravity.CENTER_VERTICAL;
                        point.setLayoutParams(params);
                        point.setBackgroundResource(R.drawable.point_bg);
                        //add to ll
                        pointGroup.addView(point);
                        // Only the first dot starts enabled, matching the title set for
                        // news_list[0].
                        if (i == 0) {
                            point.setEnabled(true);
                        } else {
                            point.setEnabled(false);
                        }

                    }
                    // Created here on the thread that delivered the Volley response, so
                    // setCurrentItem runs on that thread, not on the timer thread.
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            viewpager.setCurrentItem(currentPosition);

                        }
                    };

                    // The first step comes 3 seconds after scheduling. The loop ends once onDestroy
                    // clears timer, and isContinue only decides whether a step is taken.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // Loops on the Timer's own thread. Each pass sleeps 3 s whether or not
                            // it advanced, so a resumed banner moves within 3 s.
                            while (timer != null) {
                                if (isContinue) {
                                    currentPosition++;
                                    mHandler.sendEmptyMessage(0);
                                }
                                sleep(3000);
                            }
                        }
                    }, 3000);


                    viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                    viewpager.setCurrentItem(initPositon);

                    // Set after the initial setCurrentItem, so that first jump is not reported and
                    // the title and dot stay on item 0.
                    viewpager.setOnPageChangeListener(new MyPageChangeListener());
                    viewpager.setOnTouchListener(new MyTouchListener());

                } else {
                    showToast(resMsg.getHead().getMsg());
                }
            }
        } catch (Exception e) {
            dismissDialog();
            showToast("获取数据失败,请检查网络连接!");
            return;
        }
        finally {
            // Also runs after the early return for an empty list and after the catch block.
            dismissDialog();
        }
    }

    /**
     * Presents news_list as an endless strip by reporting Integer.MAX_VALUE pages and wrapping
     * each position by modulo. The state adapter builds a new fragment for each position it needs
     * and hands it the shared news_list and the wrapped index.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            MyPagerFragment fragment = new MyPagerFragment();
            try {
                // With 3 items, position 50001 maps to index 0.
                int index = position % imageList.size();
                System.out.println("imageurl::::" + news_list.get(index).getImg_url());
                System.out.println("index:::" + index);
                fragment.setUrl(news_list.get(index).getImg_url(), news_list, index);

            } catch (Exception e) {

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Ignores positions outside 0 to size-1. Otherwise it enables the previous dot, disables the
     * new one and records the position.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > imageList.size() - 1) {
            return;
        }
        pointGroup.getChildAt(currentIndex).setEnabled(true);
        pointGroup.getChildAt(position).setEnabled(false);
        currentIndex = position;
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Saving the position lets the timer continue from where the user swiped.
            currentPosition = position;
            int myIndex = position % imageList.size();
            imageDesc.setText(news_list.get(myIndex).getTitle());
            //更新小红点
            pointGroup.getChildAt(myIndex).setEnabled(true);
            pointGroup.getChildAt(lastPointIdex).setEnabled(false);
            lastPointIdex = myIndex;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching pauses auto-advance, and up, cancel or any other action resumes it.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;


                default:
                    isContinue = true;
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue means pending responses are not processed after the activity is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
        isContinue = false;
        if (timer != null) {
            timer.cancel();
            // Clearing timer ends the while loop at its next check, and cancel stops anything not
            // yet started.
            timer = null;
        }
        if (mHandler != null) {
            // Drops page-move messages still queued, so none reaches a destroyed pager.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * isFirsts only controls whether the dialog is shown. It is posted 50 ms later, after the
     * finally block has already dismissed it, and opens only while the request is still running,
     * so the response or error path dismisses it again.
     */
    public void loadData(boolean isFirsts) {
        // A call made while a request is in flight does nothing, which also leaves any nowPage
        // change made by the caller in place.
        if (!isRunnings) {
            isRunnings = true;
            if (isFirsts) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunnings) {
                            initDailog();
                        }
                    }
                }, 50);
            }
            try {
                String url = Constant.URL_MAIN+"/api/health/group/getHealthGroupPostList";
                StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                isRunnings = false;
                                xxLeaveMsgView.onRefreshComplete();
                                dealWithData(response);
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        isRunnings = false;
                        xxLeaveMsgView.onRefreshComplete();
                        showToast("网络出现异常，请检查网络后重试!");
                    }
                }) {
                    @Override
                    protected String getParamsNew() throws AuthFailureError {
                        // Example: after a pull-down, isDir is false, giving postId "" and
                        // pageNumber "1". After reaching the end with nowPage 2, it sends the last
                        // row's postId and "2".
                        Map<String, String> params = new LinkedHashMap<String, String>(4);
                        if (!isDir) {
                            params.put("postId", "");
                            params.put("pageNumber", "1");
                        } else {
                            if (data.size() != 0) {
                                params.put("postId", data.get(data.size()-1).getPostId().replace(".0", ""));
                            } else {
                                // An empty list gives an empty postId even when paging.
                                params.put("postId", "");
                            }
                            params.put("pageNumber", "" + nowPage);
                        }
                        params.put("keyWorld", "");
                        // The 20 here matches the full-page threshold in dealWithData.
                        params.put("pageSize", "20");
                        return StringZipRequest.createParam(params);
                    }
                };
                queue.add(request);
            } catch (Exception e) {
                dismissDialog();
                showToast("出现异常，请稍后重试！");
                return;
            }
            finally {
                dismissDialog();
            }
        }
    }

    /**
     * Parses the list reply the same way parseResult does, into NewPostBean. On state "0000" it
     * updates canLoadMore, replaces or appends rows depending on isDir, and refreshes the adapter.
     * Other states, an invalid reply or an exception hide the list and show a message.
     */
    public void dealWithData(String response) {
        try {
            String result = URLDecoder.decode(response,"UTF-8");
            Gson gson = new Gson();
            ResMsgNew resMsg = gson.fromJson(result, ResMsgNew.class);
            if ((resMsg == null) || !Util.checkEmpty(resMsg.getBody()) || !Util.checkEmpty(resMsg.getHead())) {
                xxLeaveMsgView.setVisibility(View.GONE);
                showToast(resMsg.getHead().getMsg());
            } else {
                postListBean = gson.fromJson(gson.toJson(resMsg.getBody()), NewPostBean.class);
                if (resMsg.getHead().getState().equals("0000")) {
                    dismissDialog();
                    // An empty page changes no rows and leaves canLoadMore as it was. The "no
                    // more" message appears only when appending.
                    if (postListBean == null || postListBean.getList().size() < 1) {
                        xxLeaveMsgView.onRefreshComplete();
                        if (isDir) {
                            showToast("没有更多数据了!");
                        }
                    } else {
                        // Measured against the rows in this page. For example, a full page of
                        // 20 rows gives true, and a shorter page gives false.
                        if(postListBean.getList().size()>=20) {
                            canLoadMore = true;
                        }else{
                            canLoadMore = false;
                        }
                        xxLeaveMsgView.onRefreshComplete();
                        listEmpty.setVisibility(View.GONE);
                        xxLeaveMsgView.setVisibility(View.VISIBLE);
                        // Pull-down replaces the rows, and any other load adds to the end.
                        if (!isDir) {
                            data.clear();
                        }
                        data.addAll(postListBean.getList());
                        // initView normally creates the adapter first, so this branch covers the
                        // case where it is missing.
                        if (adapter == null) {
                            adapter = new PostAdapter(this, data);
                            xLeaveMsgView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged(data);
                        }

                    }
                } else {
                    xxLeaveMsgView.setVisibility(View.GONE);
                    showToast(resMsg.getHead().getMsg());
                }
            }
        } catch (Exception e) {
            dismissDialog();
            xxLeaveMsgView.setVisibility(View.GONE);
            xxLeaveMsgView.onRefreshComplete();
            showToast("获取数据失败,请检查网络连接!");
            return;
        }
        finally {
            xxLeaveMsgView.onRefreshComplete();
            dismissDialog();
        }
    }

    /**
     * Sets the pager's height to half the screen width: a 1080 px wide screen gives 540 px. A
     * width that yields 0 or less keeps the layout's own height.
     */
    private void resetTopSize() {

        float displayWidth = Util
                .getScreenWidth(getApplicationContext());
        ViewGroup.LayoutParams params = viewpager.getLayoutParams();
        int height = (int) (displayWidth * mTopBgScale);
        if (height > 0) {
            params.height = height;
            viewpager.setLayoutParams(params);
        }
    }
    /**
     * Called on the timer thread. An interruption is printed and the caller's loop carries on.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
