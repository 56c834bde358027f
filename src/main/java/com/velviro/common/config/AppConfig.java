/*
 * Collects app-wide constants: SharedPreferences key names, test values, other apps' package
 * names, web addresses, document-viewer settings and Bluetooth settings. It extends BaseAppConfig,
 * so the base constants such as bId can also be read through AppConfig. A few fields are non-final
 * statics that other code can change at runtime.
 */
package com.velviro.common.config;

import com.velviro.base.ui.bean.BTFConfigBean;

/**
 * App各项配置
 */
public class AppConfig extends BaseAppConfig {
    /*****本地存储的 SharedPreferences 配置******/
    public static final String JKEY_USER_PHONE = "jkey_user_phone"; // 记住账号的字段
    /**
     * The key strings are what gets stored, so changing a value makes data saved under the old key
     * unreadable; the constant names can be renamed freely.
     */
    public static final String JKEY_PHONE_IMEI = "jkey_phone_imei";
    public static final String JKEY_SLIDESWITCH_ISOPEN = "jkey_slidesSwitch_isOpen";
    public static final String JKEY_EMPLOYEE_ID_LIST_JSON = "jkey_employeeIdList_json";// 用于存储联系人id
    public static final String JKEY_CURRENT_BINDUSERS = "jkey_current_bindusers"; // 用于存储当前界面绑定的用户
    public static final String JKEY_CURRENT_BINDCOMPOUNDS = "jkey_current_bindcompounds"; // 用于存储当前界面绑定的小区
    public static final String JKEY_CURRENT_NOTICES_PAGES = "jkey_current_notices_pages"; // 用于存储当前界面通知分页数量
    public static final String JKEY_CURRENT_PERSONNOTICES_PAGES = "jkey_current_personnotices_pages"; // 用于存储当前界面私信分页数量
    public static final String JKEY_CLIENT_ID = "jkey_client_id"; // ClientId
    public static final String JKEY_SHOP_CURRENT_CONSIGNEE_ID = "jkey_shop_current_consignee_id"; // 用于存储当前联系人id
    /**
     * These three keys do not follow the jkey_ pattern, and the stored keys are exactly these
     * strings.
     */
    public static final String JKEY_CHAT_USERID = "ChatUserId";   // 缓存推送UserId
    public static final String JKEY_CHAT_USERNICK = "ChatUserNick";// 缓存推送UserNick
    public static final String JKEY_CHAT_USERPIC = "ChatUserPic"; // 缓存推送UserPic
    public static final String JKEY_CHAT_NONCONTACTLIST = "Json_NonContact_list"; // 缓存接收手动没有添加的联系人
    public static final String JKEY_BANNER_JSON_DATA = "jkey_banner_json_data"; //用于存储首页Banner图片List<BannerBean>的json数据格式
    public static final String JKEY_FRIST_LOGIN_APP = "jkey_frist_login_app";
    public static final String JKEY_IDOCVIEW_FILE_UUID = "jkey_idocview_file_uuid";

    /*****RC4的key******/
    public static final String RC4_key = "YOUR_RC4_KEY";

    public static final String TEST_VERIFY_CODE = "123456";
    public static final String TEST_PHONE = "13800000000";

    public static final String UPLOAD_NAME = "filePhotos"; // 图片上传测试

    public static final String HX_COMMON_PASSWORD = "YOUR_HX_PASSWORD"; // 环信测试默认密码

    /**
     * These must match the other apps' installed package names exactly.
     */
    public static final String HXZQ_OPEN_APP_NAME = "com.hxzq.mobile.account"; // 开户应用包名
    public static final String HXZQ_TRADE_APP_NAME = "com.hxsc"; // 交易应用包名

    public static final String CLOUD_TRAIN_URL = "http://www.company.example/plus/list.php?tid=23";
    public static final String GJIA_URL = "http://partner.example/dURv3qLf/";
    public static final String JOIN_GANG_URL = "http://www.company.example/a/cheshi/yygc/ruzhuliucheng/2015/1202/114.html";
    public static final String AIRPACKAGE_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velviro.air";
    public static final String YGJPACKAGE_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ygj";
    public static final String HZGJPACKAGE_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.hz.gj";

    public static final String INTERNALPURCHASE_URL = "https://shop.example";

    public static final String THIRD_WPS_PACKAGENAME = "cn.wps.moffice_eng"; //模拟器的wps包名


    public static final String TEST_DEVICE_CODE = "20ed007acaecd67a904eb81350687626";
    /********************云学堂配置参数*********************/
    public static final String IDOCVIEW_MODE_PUBLIC = "public";
    public static final String IDOCVIEW_MODE_PRIVATE = "private";
    public static final String IDOCVIEW_TOKEN = "YOUR_IDOCVIEW_TOKEN";
    public static final String IDOCVIEW_UPLOAD_NAME = "file";

    /**
     * Not final, so these start at 1 and 1.0.0 and can be overwritten at runtime; readers see
     * whatever value was last assigned.
     */
    public static int APP_VERSION_CODE = 1;
    public static String APP_VERSION_NAME = "1.0.0";


    public static int SELECT_MONITOR = 1; // 监控列表数

    private static final String logTag = AppConfig.class.getSimpleName();
    /**
     * A compile-time constant, so branches guarded by if (isDebug) are fixed at compile time, and
     * changing the value means rebuilding.
     */
    public static final boolean isDebug = true; // 日志打印是否开启标志位
    /**
     * Stays null until other code assigns it, so readers must check for null.
     */
    public static BTFConfigBean bTFConfigBean = null;

    /******************蓝牙配置参数***********************/
    public static final String BLUETOOTH_DEVICE_CJY_TAG = "5F519375-F24E-4EA7-9794-5BD04ADD03CC";
    /**
     * Both tags are UUID-format strings that differ only in their first group.
     */
    public static final String BLUETOOTH_DEVICE_HANDCAR_TAG = "CACA9375-F24E-4EA7-9794-5BD04ADD03CC";
    public static final int BLUETOOTH_DEVICE_HANDCAR_AREAMAJOR = 30000;
    public static final int BLUETOOTH_DEVICE_HANDCAR_SELFMAJOR = 30001;

    public static final String IFLY_APPID = "YOUR_IFLY_APPID"; // 讯飞appid

    /**
     * Non-final like the version fields, so its starting value of 5000 can be replaced at runtime.
     */
    public static int BLUETOOTH_SE_LECAN_DEFAYLTTIME = 5000;
}
