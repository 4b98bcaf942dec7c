/*
 * Fetches the signed-in account's health profile and shows it as a stack of section cards.
 * onCreate fills a disease-code dictionary, finds the card container, builds one HTTP request and
 * sends it. On success the reply is URL-decoded and parsed with Gson into a generic ResMsgNew.
 * When the head state is "0000", the body is converted to a HealthRecordBean. getDatas turns that
 * bean into five ordered sections, each a one-entry map from a title bean (layout type 0, 1 or 2)
 * to its rows. initViews then inflates one card per section through getKeyValueLayout.
 */
package com.brinoto.manage.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.HealthRecordBean;
import com.brinoto.manage.bean.KeyValueBean;
import com.brinoto.manage.bean.KeyValueTitleBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.http.KxHttp;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @api 健康档案
 */
public class HealthRecordActivity extends BaseActivity {

    // ---------------对象---------------------

    /** 布局器 **/
    private ViewGroup mLayouMain = null;

    /** 接口返回数据 */
    private List<Map<KeyValueTitleBean, List<KeyValueBean>>> mListData = new ArrayList<>();

    // ---------------变量---------------------

    private final String URL_health_profile = Constant.URL_MAIN + "/api/health/home/get_account_health_profile";
    /**
     * Created in initHttp; it must exist before onCreate calls requestSimpleHttp on it.
     */
    private KxHttp mHttpHealthRecord = null;
    /**
     * Holds the last successfully parsed profile; it is replaced on each successful reply.
     */
    private HealthRecordBean healthRecordBean;
    /**
     * 疾病的字典
     */
    private Map<String, String> deases = new HashMap<>();

    // ---------------生命周期---------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record);

        // 初始化数据
        initTitleBar(R.string.title_activity_health_record, "42");
        // The order matters: initData fills deases before any reply can reach getDatas,
        // initComponent sets mLayouMain before initViews uses it, and initHttp creates
        // mHttpHealthRecord before the request below is sent.
        initData();
        // 初始化对象
        initComponent();
        // 初始化监听
        initListener();
        // 初始化
        initHttp();

        // 开始请求数据
        mHttpHealthRecord.requestSimpleHttp();
    }

    // ---------------初始化---------------------

    /**
     * 初始化数据
     */
    public void initData() {
        // Codes A to E map to disease names and F maps to 无 (none); getDatas shows any code that
        // yields no name here as 无 as well.
        deases.put("A", "高血压");
        deases.put("B", "糖尿病");
        deases.put("C", "血脂异常");
        deases.put("D", "脂肪肝");
        deases.put("E", "痛风");
        deases.put("F", "无");
    }

    /**
     * 初始化对象
     */
    private void initComponent() {
        // The container whose children initViews clears and refills with one card per section.
        mLayouMain = (ViewGroup) findViewById(R.id.layout_main);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
    }

    /**
     * 初始化Http请求
     */
    private void initHttp() {
        // The listener below handles only the success path; onStart, onFinish and onFail are
        // empty, so nothing on screen changes for those events.
        mHttpHealthRecord = new KxHttp(HealthRecordActivity.this, URL_health_profile);
        mHttpHealthRecord.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String string, String apiName) {
                // Both caught exceptions are only printed, so an undecodable or unparsable reply
                // leaves the screen as it was.
                try {
                    // 解码
                    String res = URLDecoder.decode(string, "utf-8");
                    Gson gson = new Gson();
                    // 转对象
                    ResMsgNew rm = gson.fromJson(res, ResMsgNew.class);
                    // 处理数据
                    if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
                        // The body comes back as a generic Gson object, so it is written back to
                        // JSON and read again to get a typed HealthRecordBean.
                        healthRecordBean = gson.fromJson(gson.toJson(rm.getBody()), HealthRecordBean.class);
                        mListData = getDatas(healthRecordBean);
                        // 初始化
                        initViews(mListData);
                    } else {
                        // The toast shows the head message exactly as the server sent it.
                        showToast(rm.getHead().getMsg());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    /**
     * A null or empty list returns before the container is cleared, so the cards already on screen
     * stay.
     */
    private void initViews(List<Map<KeyValueTitleBean, List<KeyValueBean>>> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Clearing first stops a second successful reply from stacking a duplicate set of cards
        // under the old ones.
        mLayouMain.removeAllViews();

        int size = list.size();
        int lastIndex = size - 1;

        for (int i = 0; i < size; i++) {
            // 数据：一个对象代表一个section
            Map<KeyValueTitleBean, List<KeyValueBean>> map = list.get(i);
            // 生成这个视图
            View item = getKeyValueLayout(map);

            // A null item (empty map or unknown layout type) is skipped and gets no margin.
            if (item != null) {

                mLayouMain.addView(item);

                // Every card except the last gets an 8dp bottom gap. For example, with five
                // sections, indices 0 to 3 get the margin and index 4 does not.
                if (i < lastIndex) {
                    // The card was inflated without a parent, so it only has layout params after
                    // addView gives it the container's defaults. That is why addView comes first.
                    // The cast also requires the container to hand out MarginLayoutParams.
                    ViewGroup.MarginLayoutParams magParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                    magParams.bottomMargin = Util.dip2px(getApplicationContext(), 8);
                    item.setLayoutParams(magParams);
                }

            }
        }
    }

    /**
     * 根据数据类型及数据生成一项视图
     *
     * @param itemData {type, {name:value}}
     */
    private ViewGroup getKeyValueLayout(Map<KeyValueTitleBean, List<KeyValueBean>> itemData) {

        // Returns null for a null or empty map or an unknown type, and initViews skips null cards.
        ViewGroup layoutBase = null;

        if (itemData == null || itemData.isEmpty()) {
            return layoutBase;
        }

        LayoutInflater infalater = getLayoutInflater();

        // Inflated with no parent, so it has no layout params until initViews adds it to the
        // container.
        layoutBase = (ViewGroup) infalater.inflate(R.layout.item_health_record_base, null);

        Set<Map.Entry<KeyValueTitleBean, List<KeyValueBean>>> entries = itemData.entrySet();

        // Only the first entry is read; each map built by getDatas holds exactly one.
        Map.Entry<KeyValueTitleBean, List<KeyValueBean>> entry = entries.iterator().next();

        KeyValueTitleBean key = entry.getKey();
        List<KeyValueBean> valueList = entry.getValue();

        TextView tvTitle = (TextView) layoutBase.findViewById(R.id.tv_title);
        HealthSmartImageView imgIcon = (HealthSmartImageView) layoutBase.findViewById(R.id.img_icon);

        if (key != null) {
            tvTitle.setText(key.getTitle());

            // An image URL takes precedence over a drawable id. getDatas sets only drawable ids,
            // so its sections use the local icons.
            if (!TextUtils.isEmpty(key.getImgUrl())) {
                imgIcon.setImageUrl(key.getImgUrl());
            } else if (key.getImgResId() > 0) {
                imgIcon.setImageResource(key.getImgResId());
            }
        }

        // A section with no rows still yields a card that shows just its title and icon.
        if (valueList == null || valueList.isEmpty()) {
            return layoutBase;
        }

        ViewGroup layoutContent = (ViewGroup) layoutBase.findViewById(R.id.layout_content);

        // 布局类型
        int type = key.getType();

        // 内容项数量
        int size = valueList.size();
        int endIndex = size - 1;

        // 获取键值对的视图
        switch (type) {
            // Each row becomes one key/value line. The divider is hidden only on the final row, so
            // with 3 rows only index 2 loses it.
            case 0: // 键值对列表
                for (int i = 0; i < size; i++) {
                    KeyValueBean kvBean = valueList.get(i);
                    View itemKeyValue = infalater.inflate(R.layout.item_health_record_key_value, null);
                    TextView tvKey = (TextView) itemKeyValue.findViewById(R.id.tv_key);
                    TextView tvValue = (TextView) itemKeyValue.findViewById(R.id.tv_value);
                    tvKey.setText(kvBean.getKey());
                    tvValue.setText(kvBean.getValue());
                    layoutContent.addView(itemKeyValue);

                    // 如果是最后一个则去掉分割线
                    if (i == endIndex) {
                        View divier = itemKeyValue.findViewById(R.id.divier);
                        divier.setVisibility(View.GONE);
                    }
                }

                break;

            // Only the first row's value is shown and its key is ignored; getDatas leaves the key
            // unset for the diet and exercise rows.
            case 1: // 单段文字
                View itemSingleText = infalater.inflate(R.layout.item_health_record_single_text, null);
                String text = valueList.get(0).getValue();
                TextView tvText = (TextView) itemSingleText.findViewById(R.id.tv_text);
                tvText.setText(text);
                layoutContent.addView(itemSingleText);
                break;

            // Each row becomes a sub-title (the row's key) over a grid of the strings in the row's
            // values list.
            case 2: // 标题 + 网格
                for (int i = 0; i < size; i++) {
                    View itemGrid = infalater.inflate(R.layout.item_health_record_grid, null);
                    KeyValueBean kvBean = valueList.get(i);
                    TextView tvItemTitle = (TextView) itemGrid.findViewById(R.id.tv_item_title);
                    tvItemTitle.setText(kvBean.getKey());

                    GridView grv = (GridView) itemGrid.findViewById(R.id.gv);
                    // 设置数据
                    final List<Object> grvList = kvBean.getValues();
                    grv.setAdapter(new BaseAdapter() {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            if (convertView == null) {
                                // A recycled cell is reused as is, and only its text is reset
                                // below.
                                convertView = infalater.inflate(R.layout.item_health_record_grid_item, null);
                            }

                            TextView tvName = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_name);

                            // The cast relies on getDatas putting only strings into the values
                            // list.
                            String name = (String) grvList.get(position);
                            tvName.setText(name);

                            return convertView;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            // Returns null because getView reads grvList directly and never asks
                            // the adapter for an item.
                            return null;
                        }

                        @Override
                        public int getCount() {
                            return grvList.size();
                        }
                    });

                    // 如果是最后一个则去掉分割线
                    if (i == endIndex) {
                        View divier = itemGrid.findViewById(R.id.divier);
                        divier.setVisibility(View.GONE);
                    }

                    layoutContent.addView(itemGrid);
                }
                break;

            default:
                // 未知类型不生成视图
                layoutBase = null;
                break;
        }

        return layoutBase;

    }

    /***
     * 复杂的数据
     * 健康档案：基本信息 + 既往病史 + 监测指标 + 饮食状况 + 运动状况
     * */
    private List<Map<KeyValueTitleBean, List<KeyValueBean>>> getDatas(HealthRecordBean healthRecordBean) {
        // Builds the sections in display order. Each title's type picks the layout in
        // getKeyValueLayout: 0 for a key/value list, 1 for a single paragraph, 2 for titled grids.
        List<Map<KeyValueTitleBean, List<KeyValueBean>>> listData = new ArrayList<>();

        // 类型
        KeyValueTitleBean title1 = new KeyValueTitleBean();
        title1.setType(0);
        title1.setTitle(getString(R.string.title_base_info));
        title1.setImgResId(R.drawable.icon_base_info);

        KeyValueTitleBean title2 = new KeyValueTitleBean();
        title2.setType(2);
        title2.setTitle(getString(R.string.title_medical_history));
        title2.setImgResId(R.drawable.icon_medical_history);

        KeyValueTitleBean title3 = new KeyValueTitleBean();
        title3.setType(0);
        title3.setTitle(getString(R.string.title_detection_target));
        title3.setImgResId(R.drawable.icon_detection_target);

        KeyValueTitleBean title4 = new KeyValueTitleBean();
        title4.setType(1);
        title4.setTitle(getString(R.string.title_food_status));
        title4.setImgResId(R.drawable.icon_food_status);

        KeyValueTitleBean title5 = new KeyValueTitleBean();
        title5.setType(1);
        title5.setTitle(getString(R.string.title_sport_status));
        title5.setImgResId(R.drawable.icon_sport_status);

        // 基本信息
        List<KeyValueBean> list1 = new ArrayList<>();

        KeyValueBean title1Bean1 = new KeyValueBean();
        title1Bean1.setKey(getString(R.string.text_name));
        title1Bean1.setValue(healthRecordBean.getNickName());

        KeyValueBean title1Bean2 = new KeyValueBean();
        title1Bean2.setKey(getString(R.string.text_gender));
        title1Bean2.setValue(healthRecordBean.getSex());

        KeyValueBean title1Bean3 = new KeyValueBean();
        title1Bean3.setKey(getString(R.string.text_age));
        // The age row shows the birthday value exactly as the bean returns it; no age is computed
        // here.
        title1Bean3.setValue(healthRecordBean.getBirthday());


        // 既往病史
        List<KeyValueBean> list2 = new ArrayList<>();

        KeyValueBean title2Bean1 = new KeyValueBean();
        title2Bean1.setKey(getString(R.string.text_medical_history_already));
        List<Object> title2Bean1List = new ArrayList<>();
        // The comma-separated codes are looked up one by one in deases. The name is added when
        // Util.checkEmpty accepts it, otherwise 无, so "A,B" gives the cells 高血压 and 糖尿病.
        String[] array = healthRecordBean.getAssociatedHistory().split(",");
        for (String code : array) {
            if (!Util.checkEmpty(deases.get(code))) {
                title2Bean1List.add("无");
            } else {
                title2Bean1List.add(deases.get(code));
            }
        }
        title2Bean1.setValues(title2Bean1List);

        KeyValueBean title2Bean2 = new KeyValueBean();
        title2Bean2.setKey(getString(R.string.text_medical_history_family));
        List<Object> title2Bean2List = new ArrayList<>();
        // Family history codes are translated the same way as the past-history codes above.
        String[] familyList = healthRecordBean.getFamilyHistory().split(",");
        for (String famStr : familyList) {
            if (!Util.checkEmpty(deases.get(famStr))) {
                title2Bean2List.add("无");
            } else {
                title2Bean2List.add(deases.get(famStr));
            }
        }
        title2Bean2.setValues(title2Bean2List);


        // 监测指标
        List<KeyValueBean> list3 = new ArrayList<>();

        KeyValueBean title3Bean1 = new KeyValueBean();
        title3Bean1.setKey(getString(R.string.text_height));
        title3Bean1.setValue(healthRecordBean.getHeight());

        KeyValueBean title3Bean2 = new KeyValueBean();
        title3Bean2.setKey(getString(R.string.text_weight));
        title3Bean2.setValue(healthRecordBean.getWeight());

        KeyValueBean title3Bean3 = new KeyValueBean();
        title3Bean3.setKey(getString(R.string.text_BMI));
        title3Bean3.setValue(healthRecordBean.getBmi());

        KeyValueBean title3Bean4 = new KeyValueBean();
        title3Bean4.setKey(getString(R.string.text_waistline));
        title3Bean4.setValue(healthRecordBean.getWaist());

        KeyValueBean title3Bean5 = new KeyValueBean();
        title3Bean5.setKey(getString(R.string.text_arm_girth));
        title3Bean5.setValue(healthRecordBean.getHipline());

        KeyValueBean title3Bean6 = new KeyValueBean();
        title3Bean6.setKey(getString(R.string.text_waist_arm_compare));
        title3Bean6.setValue(healthRecordBean.getWhr());

        KeyValueBean title3Bean7 = new KeyValueBean();
        title3Bean7.setKey(getString(R.string.text_body_fat_rate));
        title3Bean7.setValue(healthRecordBean.getFatRatio());

        KeyValueBean title3Bean8 = new KeyValueBean();
        title3Bean8.setKey(getString(R.string.text_blood_oxygen));
        title3Bean8.setValue(healthRecordBean.getOxygen());

        KeyValueBean title3Bean9 = new KeyValueBean();
        title3Bean9.setKey(getString(R.string.text_blood_pressure));
        title3Bean9.setValue(healthRecordBean.getBloodPressure());

        KeyValueBean title3Bean10 = new KeyValueBean();
        title3Bean10.setKey(getString(R.string.text_blood_sugar));
        title3Bean10.setValue(healthRecordBean.getBloodSugar());

        KeyValueBean title3Bean11 = new KeyValueBean();
        title3Bean11.setKey(getString(R.string.text_blood_uric_acid));
        // Appending "" turns the uric acid value into its string form, since setValue takes a
        // string here.
        title3Bean11.setValue(healthRecordBean.getUricAcid() + "");


        // 饮食状况
        List<KeyValueBean> list4 = new ArrayList<>();

        KeyValueBean title4Bean1 = new KeyValueBean();
        // No key is set because the type 1 layout reads only the first row's value.
        title4Bean1.setValue(healthRecordBean.getDietaryAssessment());

        // 运动状况
        List<KeyValueBean> list5 = new ArrayList<>();

        KeyValueBean title5Bean1 = new KeyValueBean();
        title5Bean1.setValue(healthRecordBean.getPhysicalAssessment());

        // The order of these adds is the order in which rows appear inside each card.
        list1.add(title1Bean1);
        list1.add(title1Bean2);
        list1.add(title1Bean3);

        list2.add(title2Bean1);
        list2.add(title2Bean2);

        list3.add(title3Bean1);
        list3.add(title3Bean2);
        list3.add(title3Bean3);
        list3.add(title3Bean4);
        list3.add(title3Bean5);
        list3.add(title3Bean6);
        list3.add(title3Bean7);
        list3.add(title3Bean8);
        list3.add(title3Bean9);
        list3.add(title3Bean10);
        list3.add(title3Bean11);

        list4.add(title4Bean1);

        list5.add(title5Bean1);

        // 综合
        Map<KeyValueTitleBean, List<KeyValueBean>> map1 = new HashMap<>();
        map1.put(title1, list1);

        Map<KeyValueTitleBean, List<KeyValueBean>> map2 = new HashMap<>();
        map2.put(title2, list2);

        Map<KeyValueTitleBean, List<KeyValueBean>> map3 = new HashMap<>();
        map3.put(title3, list3);

        Map<KeyValueTitleBean, List<KeyValueBean>> map4 = new HashMap<>();
        map4.put(title4, list4);

        Map<KeyValueTitleBean, List<KeyValueBean>> map5 = new HashMap<>();
        map5.put(title5, list5);

        // 结果
        listData.add(map1);
        listData.add(map2);
        listData.add(map3);
        listData.add(map4);
        listData.add(map5);

        return listData;
    }

}
