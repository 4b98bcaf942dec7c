/*
 * Holds app-wide settings as static fields and moves the signed-in user's profile between a
 * UserEntity and PrefTool preferences. getUserBean rebuilds the profile from stored keys on every
 * call. setUserBean writes it back under the same keys, first wiping all preferences except login
 * data when a different user number arrives. The doctor name is stored and read the same way
 * through a single key. getOperateChannel fills a channel-to-key table on its first call and then
 * looks up the entry for Util.getAppChannel.
 */
package com.brinoto.manage.util;

import android.os.Environment;

import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.SportLocalBean;
import com.brinoto.manage.bean.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
    public final static String ALIPAY = "http://pay.healthapp.example/charge/sendGoods";
    /**
     * The three directory paths are computed once, when Constant is first loaded, from the
     * external storage root at that moment; each ends with a slash so a file name can be appended
     * directly.
     */
    public static final String KX_PIC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/images/";
    public static final String KX_VOICE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/voice/";
    public static final String KX_AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/audio/";
    public final static int PIC_SIZE = 1;
    /**
     * The fields from here on are mutable statics that any class may reassign at run time, and
     * every reader sees the change; the values here are only the starting ones.
     */
    public static int pageNumber = 30;
    public static int StatusBarHeight = 75;
    public static String storageNotice = null;
    /**
     * Holds whatever getUserBean built last; getUserBean replaces it on every call, so it keeps
     * nothing between calls.
     */
    private static UserEntity userBean = null;
    public final static String CLIENTTYPE = "1";
    public final static String UPGRADE = "1";
    public final static String SHARE_URL_MAIN = "http://wx.healthapp.example/static/share_healthapp";
    public final static String SHARE_URL_MAIN2 = "http://admin.healthapp.example/";
    public final static String SHARE_URL_MAIN3 = "http://wx.healthapp.example/static/share_healthapp/article.html";
    public final static String SHARE_URL_MAIN4 = "http://wx.healthapp.example/static";
    public static int NEW_VERSION = 0;
    public static String NEW_VERSION_NAME = "";
    public static String PREFERENCES = "kx_data";
    public static String PREFERENCESPER = "kx_data_per";
    public static String REGISTER_ID = "";
    public static int cloceWeb = 0;
    public static int response_Code = 1;
    public static boolean home_refleshs = false;
    public static int activityRun = 0;
    public static int myTotalMsg = 0;
    public static int MyMsg = 0;
    public static int MyPointTotal = 0;
    public static int myTotalAllMsg = 0;
    public static int ChatUnread = 0;
    public static int DefaultDBVersion = 50;
    /**
     * One list created at class load and shared by every caller that adds to or reads from it.
     */
    public static List<com.brinoto.manage.bean.SportLocalBean> allBean = new ArrayList<com.brinoto.manage.bean.SportLocalBean>();
    public static String deviceid = "";
    /**
     * Base address for API calls; ChargeOne appends its path to it for each order request, so
     * reassigning it redirects every request made afterwards.
     */
    public static String URL_MAIN = "http://v4.api.healthapp.example";

    /**
     * Builds a fresh UserEntity on each call from the PrefTool keys, so edits to a returned bean
     * are not stored until it is passed to setUserBean. The second argument of each read is the
     * fallback handed to PrefTool; for example, a user with nothing stored gets weight "70" and
     * height "170".
     */
    public static UserEntity getUserBean() {
        try {
            // The bean is assigned to the static field before it is filled, so if a read throws
            // partway, the catch keeps the fields set so far and that partial bean is still
            // returned.
            userBean = new UserEntity();
            userBean.setHead_img(PrefTool.getStringData("user_head", ""));
            userBean.setAgent_mobile(PrefTool.getStringData("user_agentmobile", ""));
            userBean.setNick_name(PrefTool.getStringData("user_nick_name", ""));
            userBean.setMobile_phone(PrefTool.getStringData("mobilePhone", ""));
            userBean.setIs_push(PrefTool.getStringData("setting_push", "1"));
            userBean.setIs_bind(PrefTool.getStringData("user_bind", ""));
            userBean.setIs_bind_equipment(PrefTool.getStringData("user_equipment", ""));
            userBean.setWeight(PrefTool.getStringData("user_weight", "70"));
            userBean.setHeight(PrefTool.getStringData("user_height", "170"));
            userBean.setSex(PrefTool.getStringData("user_sex", ""));
            userBean.setBirthday(PrefTool.getStringData("user_birth", ""));
            userBean.setIs_first_login(PrefTool.getStringData("user_first_login", "0"));
            // The vip level lives under the "check_code" key, the same key setUserBean writes it
            // to; the key names in this method and setUserBean must stay in step.
            userBean.setVip_level(PrefTool.getStringData("check_code", "0"));
            userBean.setUser_no(PrefTool.getStringData("user_no", "0"));
            userBean.setStep(PrefTool.getStringData("user_step", "75"));
            userBean.setMaxSpeed(PrefTool.getStringData("max_step", "5"));
            userBean.setSignature(PrefTool.getStringData("user_signature", "牵手健行,健康永存"));
            userBean.setTimeConfirmed(PrefTool.getStringData("user_confirme_time", "2015-07-09"));
            userBean.setDiabetesType(PrefTool.getStringData("user_diabetes_type", "糖尿病前期"));
            userBean.setHomepage_url(PrefTool.getStringData("main_img", ""));
            userBean.setHistory(PrefTool.getStringData("user_history", "未记录"));


        } catch (Exception e) {

        }
        return userBean;
    }

    /**
     * Does nothing for a null bean or one whose user number Util.checkEmpty rejects. Otherwise it
     * writes every profile field under the keys getUserBean reads. All exceptions are swallowed,
     * so a failure partway leaves some keys updated and others not.
     */
    public static void setUserBean(UserEntity bean) {
        try {
            if (bean != null && Util.checkEmpty(bean.getUser_no())) {
                // 切换用户时清空本地数据，仅保留登录相关信息
                if (!PrefTool.getStringData("user_no", "0").equals(bean.getUser_no())) {
                    // These reads must come before clearAll, since they are the only copies of the
                    // login values that survive the wipe.
                    boolean check_password = PrefTool.getBooleanData("check_password", false);
                    String uName = PrefTool.getStringData("userName", "");
                    String pwd = PrefTool.getStringData("password", "");
                    boolean usee = PrefTool.getBooleanData("view_help_see", false);

                    String token = PrefTool.getStringData("token", "");
                    // When no expiry is stored, the current time is used, so a token_end value is
                    // always written back after the wipe.
                    long token_end = PrefTool.getLongData("token_end", System.currentTimeMillis());
                    PrefTool.clearAll();
                    // Only these six values are put back; every other preference, including the
                    // previous user's profile, stays cleared until the writes below.
                    PrefTool.putBooleanData("view_help_see", usee);
                    PrefTool.putStringData("token", token);
                    PrefTool.putLongData("token_end", token_end);
                    PrefTool.putStringData1("password", pwd);
                    PrefTool.putStringData1("userName", uName);
                    PrefTool.putBooleanData("check_password", check_password);

                }
                PrefTool.putStringData("user_agentmobile", bean.getAgent_mobile());
                PrefTool.putStringData("user_equipment", bean.getIs_bind_equipment());
                PrefTool.putStringData("user_bind", bean.getIs_bind());
                PrefTool.putStringData("user_weight", bean.getWeight());
                PrefTool.putStringData("user_height", bean.getHeight());
                PrefTool.putStringData("user_head", bean.getHead_img());
                PrefTool.putStringData("user_nick_name", bean.getNick_name());
                PrefTool.putStringData("setting_push", bean.getIs_push());
                PrefTool.putStringData("user_first_login", bean.getIs_first_login());
                PrefTool.putStringData("mobilePhone", bean.getMobile_phone());
                PrefTool.putStringData("check_code", bean.getVip_level());
                PrefTool.putStringData("user_sex", bean.getSex());
                PrefTool.putStringData("user_birth", bean.getBirthday());

                // Saving the new number is what makes the next call for the same user skip the
                // wipe above.
                PrefTool.putStringData("user_no", bean.getUser_no());

                PrefTool.putStringData("user_step", bean.getStep());
                PrefTool.putStringData("max_step", bean.getMaxSpeed());
                PrefTool.putStringData("user_signature", bean.getSignature());
                PrefTool.putStringData("user_confirme_time", bean.getTimeConfirmed());
                PrefTool.putStringData("user_diabetes_type", bean.getDiabetesType());
                PrefTool.putStringData("main_img", bean.getHomepage_url());
                PrefTool.putStringData("user_history", bean.getHistory());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only the nick name is stored for the doctor; each call builds a new AdverDoctor, and an
     * empty name is the fallback when nothing was saved.
     */
    public static AdverDoctor getDoctorBean() {
        AdverDoctor bean = new AdverDoctor();
        bean.setNickName(PrefTool.getStringData("doctor_name", ""));
        return bean;
    }

    /**
     * bean must not be null: unlike setUserBean there is no check or catch here, so a null
     * argument throws NullPointerException to the caller.
     */
    public static void setDoctorBean(AdverDoctor bean) {
        PrefTool.putStringData("doctor_name", bean.getNickName());
    }

    /**
     * Starts null and is filled on the first getOperateChannel call; later calls reuse the same
     * map.
     */
    private static Map<String, String> _parter_keys_ = null;

    /**
     * Returns the value mapped to the current channel name from Util.getAppChannel. A channel with
     * no entry gives null, as HashMap.get does, while any exception during filling or lookup
     * returns an empty string instead, so callers must handle both results.
     */
    public static String getOperateChannel() {
        try {
            if (_parter_keys_ != null) {
                return _parter_keys_.get(Util.getAppChannel());
            } else {
                // The field is assigned before any entry is added, so a later call treats the map
                // as ready even if this call failed after this point; 67 is only the initial
                // capacity hint, and the map grows if needed.
                _parter_keys_ = new HashMap<String, String>(67);
                _parter_keys_.put("kangxun_iostest", "abcde665aaaa4bc084dabcabca9911e2");
                _parter_keys_.put("kangxun_duiba", "4b0dc665cb6f4bc084dabcabca9911e2");
                _parter_keys_.put("kangxun_test_365", "4b0dc665cb6f4bc084daaaaaaa9911e2");
                _parter_keys_.put("kangxun_liantong", "1a5a7e8ae9a04159ad8555759026a471");
                _parter_keys_.put("kangxun_tianyi", "4b47697c11f844af9f8d5681a924125f");
                _parter_keys_.put("kangxun_yidong", "600d8acd79ea4b84863d03eb0477a099");
                _parter_keys_.put("kangxun_shengxin", "4d7843cc6eda439087dc85d4a02028c2");
                _parter_keys_.put("kangxun_tengxun", "175df83f155c4249a2603724e1a33ae0");
                _parter_keys_.put("kangxun_suning", "275cd1bef3be413b8192c5ca7d2a2df3");
                _parter_keys_.put("kangxun_taobao", "7b3d09fec6144b6cab970663a382f7ad");
                _parter_keys_.put("kangxun_aliyun", "96c1a551e1a04f868ad9e5718867d767");
                _parter_keys_.put("kangxun_xiaomi", "f603c215bf724f56b89b708c1ce72814");
                _parter_keys_.put("kangxun_lianxiang", "860d1f36a4f24200bd1f441044e65df1");
                _parter_keys_.put("kangxun_meizu", "604a28861d564dd7917c3e2f9c5a74fd");
                _parter_keys_.put("kangxun_oppo", "3c34309ba57840099546af73d943698a");

                _parter_keys_.put("kangxun_kupai", "4b6af8e44bc147af838f58008c220e7f");
                _parter_keys_.put("kangxun_jinli", "ce21c29e643c4aaf96867cf1486f939a");
                _parter_keys_.put("kangxun_bubugao", "d4cbc9e5ef9e4f7cb17dfa29a5a091bc");
                _parter_keys_.put("kangxun_anzhuo", "d0431e315b784deb9995d36e044cde79");
                _parter_keys_.put("kangxun_yingyonghui", "d864930f8c504e2ebaa2cc47678301b6");
                _parter_keys_.put("kangxun_jifeng", "80821e37701d417495479fa765046ad8");
                _parter_keys_.put("kangxun_youyi", "657c15246f0846a3b0ff82588e4d4e2b");
                _parter_keys_.put("kangxun_mumayi", "dcb3c275a4564949944caca9afdce9f6");
                _parter_keys_.put("kangxun_nduo", "1d956af7920242cc8a4161e46f0a1991");
                _parter_keys_.put("kangxun_shizimao", "7a4c1d2c723b40b5935d18792e69fa56");
                _parter_keys_.put("kangxun_liqu", "efe7dbe51ae24d9dbf9ebbd51a4707b1");
                _parter_keys_.put("kangxun_zhuoyi", "a0f933f8cc214232b7d0750a90baf530");
                _parter_keys_.put("kangxun_dayima", "05f1620277ee4e0c80da0b9a6c9611d9");
                _parter_keys_.put("kangxun_sanxing", "7f09bdd4de764e589010fa5a31ae21a9");
                _parter_keys_.put("kangxun_home", "c68b6bbaa88c472c832bbed96f7b4733");
                // This key was already put above; HashMap.put replaces the earlier value, so
                // lookups for it return this later one.
                _parter_keys_.put("kangxun_tianyi", "51e83b74dfd74f5290c912ab5708b9d8");
                _parter_keys_.put("kangxun_fensitong", "1fc7a66a21f44916ad10f8079b56c393");
                _parter_keys_.put("kangxun_lock", "fc61b753cca246f386ee97bf01a0b31d");
                _parter_keys_.put("kangxun_baidu", "8ea5058f064c4157b23832e919e847e3");
                _parter_keys_.put("kangxun_360", "6cdbc0599ec846d581b89f7f1bf3294e");
                _parter_keys_.put("kangxun_UC", "507902ac41ce47ec852903b3297a7c7e");
                _parter_keys_.put("kangxun_huawei", "73abf448dfe64477bf53c951057dea21");
                _parter_keys_.put("kangxun_anzhi", "4d08a8fb865940e98aa18bf805527389");
                _parter_keys_.put("kangxun_wandoujia", "50e2aa7e457b448e8e51ef92965b2937");
                _parter_keys_.put("kangxun_sougou", "e589089fa3c24d8485ced74fa18888f0");

                _parter_keys_.put("kangxun_sunning_01", "cee924def179478aa911bfbd1e041e60");
                _parter_keys_.put("kangxun_sunning_02", "4bd98e601f6944809ed7add2d6f7bc58");
                _parter_keys_.put("kangxun_sunning_03", "d594838bb9994ed8b523156cdcf5fd17");
                _parter_keys_.put("kangxun_sunning_04", "cc2187dd7a114fc08c13a6a4321fb079");
                _parter_keys_.put("kangxun_sunning_05", "dd46dc9ddd804c439fa89ac957fa954f");
                _parter_keys_.put("kangxun_sunning_06", "fad43a9e39cb4e6ba8f7608c3e44466f");
                _parter_keys_.put("kangxun_sunning_07", "549eb25e02934030a20dbb85af4283ab");
                _parter_keys_.put("kangxun_sunning_08", "9ce2e9c1cf8a4615a498f0668439ac01");
                _parter_keys_.put("kangxun_sunning_09", "47d9db4dc92e4f6d8ee80491a32026b6");
                _parter_keys_.put("kangxun_sunning_10", "631a667816e7446fa5c4b6f4828a1f2b");

                _parter_keys_.put("kangxun_sunning_11", "cbd4046107514d6cab53d00cc8c6061d");
                _parter_keys_.put("kangxun_sunning_12", "7072955928cb4f75ad185d7b03fe7586");
                _parter_keys_.put("kangxun_sunning_13", "deeb46f7ecf441ea87efc469b0e7ac31");
                _parter_keys_.put("kangxun_sunning_14", "41f011228db04fefb35c95aa6c52b2af");
                _parter_keys_.put("kangxun_sunning_15", "8ec80413fa70448f978c1120ca2abb1f");
                _parter_keys_.put("kangxun_sunning_16", "7f62a00bdd474347abac403de14d3c9e");
                _parter_keys_.put("kangxun_sunning_17", "449b607ca2e0415cb0e24c93f53027f9");
                _parter_keys_.put("kangxun_sunning_18", "eca5adbe7be4409c862716cd3ea51bf1");
                _parter_keys_.put("kangxun_sunning_19", "3b258b103c7d4d8dafd5661070400f87");
                _parter_keys_.put("kangxun_sunning_20", "aabf0a40ac084a3096ef56ad0075398a");

                _parter_keys_.put("kangxun_sunning_21", "9f82392d3d854761bdd010b4719ed2a1");
                _parter_keys_.put("kangxun_sunning_22", "fea4dc781e724f9b9f49cb7bf2952f7b");
                _parter_keys_.put("kangxun_sunning_23", "b765adfcdaf4416ba0c620d07557489c");
                _parter_keys_.put("kangxun_sunning_24", "2036d030acc546508e9fa1eed18caf0c");
                _parter_keys_.put("kangxun_sunning_25", "a408ce24cf2b4f6a820fcc4297aa70c7");
                _parter_keys_.put("kangxun_sunning_26", "fd7bb4d655dd4136bb97b7ae35c89c9d");
                _parter_keys_.put("kangxun_sunning_27", "2f2bb8cd93674a1d830c3cbdbb04b119");
                _parter_keys_.put("kangxun_sunning_28", "412a12753b324b41bebba0e68b040e16");
                _parter_keys_.put("kangxun_sunning_29", "4702d7511035428e8bc5380cc5ac20f4");
                _parter_keys_.put("kangxun_sunning_30", "616849c4c3b64b5e8b67203656e6e550");

                // The first call both fills the map and answers the lookup, so the first call and
                // later calls return the same result for the same channel.
                return _parter_keys_.get(Util.getAppChannel());
            }
        } catch (Exception e) {
            return "";
        }
    }

}
