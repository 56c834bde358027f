/*
 * Shared integer and string constants grouped by channel: authority keys, activity request codes,
 * HTTP result codes, Handler message ids, runtime-permission request codes and MIME types. A
 * number only has to be unique within its own channel, which is why values repeat across groups;
 * e.g. 3 is both MSG_ID_UI_COUNT_MESSAGE and PERMISSION_REQUEST_CODE_CAMERA.
 */
package com.velviro.common.config;

/**
 * 整个应用程序的静态变量
 */

public class Constant {
    public static final String AUTHORITY_GJ40101_KEY = "GJ40101"; // 导航

    public static final String AUTHORITY_GJ10301_KEY = "GJ10301"; // 填报考勤

    public static final String AUTHORITY_GJ20401_KEY = "GJ20401"; // 航班

    /**
     * The next constant, AUTHORITY_GJ601_KEY, holds GJ10401, so its name and value do not match;
     * search by value when tracing where that authority is used.
     */
    public static final String AUTHORITY_GJ10402_KEY = "GJ10402"; // 报修显示
    // 报修，投诉，处理，审批

    public static final String AUTHORITY_GJ601_KEY = "GJ10401"; // 信息

    public static final String AUTHORITY_GJ40102_KEY = "GJ40102"; // 日程

    public static final String AUTHORITY_GJ40103_KEY = "GJ40103"; // 甘特图

    public static final String APPROVE = "审批";


    // ================通用请求code===============//
    public static final int OPEN_QRCODE_REQUESTCODE = 23; // 打开二维码扫描
    /**
     * Activity request codes that return to the same activity must differ, since the result is
     * matched on the code alone; 23, 6, 7, 8, 40, 41, 67, 66 and 73 are all different.
     */
    public static final int CAREMA_REQUESTCODE = 6; // 开相机
    public static final int PHOTO_REQUESTCODE = 7; // 开相册
    public static final int CROP_REQUESTCODE = 8; // 开裁剪图片
    public static final int DISTRIBUTIONACTIVITY_REQUESTCODE = 40; // 转派
    public static final int SELECTEDPEOPLE_REQUESTCODE = 41; // 所有人
    public static final int SCGEDULING_REQUESTCODE = 67; // 调度
    public static final int OPEN_BLUETOOTH_DEVICE_ACTIVITY_REQUESTCODE = 66; // 打开蓝牙
    public static final int TO_CONSIGNEEMANAGER_REQUEST_CODE = 73; // 去添加联系人

    /**
     * JSESSIONID is the usual servlet session cookie name. Set-Cookie is the response header that
     * delivers cookies, and Cookie is the request header that sends them back.
     */
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String SET_COOKIE_KEY = "Set-Cookie";
    public static final String COOKIE_KEY = "Cookie";

    /**
     * 81 and 84 start face recognition and 82 marks its return, so the three values must stay
     * distinct.
     */
    public static final int FACE_REQUEST_CODE_OP = 81; // 人脸识别打开
    public static final int FACE_REQUEST_CODE_ATTENDMEETING = 84; // 会议签到人脸
    public static final int FACE_FR_SUCCESS = 82; // 人脸识别返回

    // ================HTTP请求code===============//
    public static final int HTTP_DATA_EMPTY = 0x0; // 数据为空
    public static final int HTTP_SUCCESS = 0x1; // 请求成功
    public static final int HTTP_FAIL = 0x2; // 请求失败

    // 主线程Handler消息处理Code:1-200;作用，跳转，更新
    public static final int MSG_ID_LOCATION_FAIL_MESSAGE = 16; // 定位失败

    /**
     * Handler messages are told apart by Message.what, so every id sent to one Handler must be
     * unique. The values here are not in numeric order, so check the whole list before adding one.
     */
    public static final int MSG_ID_LOCATION_SUCCESS_MESSAGE = 9; // 定位成功
    public static final int MSG_ID_HAS_NEW_VERSION_MESSAGE = 17; // 服务器有最新版

    public static final int MSG_ID_GOTO_MAIN_MESSAGE = 18; // 跳转到MainActivity
    public static final int MSG_ID_GOTO_LOGO_MESSAGE = 19; // 跳到登录
    /**
     * PhotoAdapter sends this after a photo is deleted from the shared image collections.
     */
    public static final int MSG_ID_DELETE_FRESH_MESSAGE = 20; // 删除后刷新

    public static final int MSG_ID_DEPART_MESSAGE = 21;
    public static final int MSG_ID_TYPE_MESSAGE = 22;
    public static final int MSG_ID_EXCHANGE_TITLE_LAYOUT_MESSAGE = 35; // 图表切换显示
    public static final int MSG_ID_EXCHANGE_TITLE_NUMS_MESSAGE = 36; // 柱状图切换显示

    public static final int MSG_ID_SET_INDEX_TITLE_MESSAGE = 24; // 图表切换显示
    public static final int MSG_ID_SET_EMAIL_SHOW_MESSAGE = 25; // 邮件汇总刷新界面
    public static final int MSG_ID_SET_EMAIL_NONE_MESSAGE = 32; // 邮件汇总没有收件人

    public static final int MSG_ID_EMPLOYEETYPE_MESSAGE = 33; // 收件人

    public static final int MSG_ID_SELECTED_CATEGORIES_MESSAGE = 37;
    public static final int MSG_ID_SELECTED_STATUS_MESSAGE = 38;
    public static final int MSG_ID_DEPARTMENT_MESSAGE = 39;
    public static final int MSG_ID_SURROUND_NO_MORE_RESULT_MESSAGE = 34; // 环景没有更多结果

    public static final int MSG_ID_EXCHANGE_PERSON_TITLE_LAYOUT_MESSAGE = 49; // 客流图表切换显示
    public static final int MSG_ID_EXCHANGE_PERSON_TITLE_NUMS_MESSAGE = 50; // 查点图表切换显示

    // 主线程Handler消息处理;作用：Camera功能
    public static final int MSG_ID_UI_COUNT_MESSAGE = 3; // 显示图片大小
    /**
     * The camera message ids 3, 4 and 5 share the Handler id space above and overlap none of its
     * values.
     */
    public static final int MSG_ID_UI_CAREMA_MESSAGE = 4; // 写入图片进度
    public static final int MSG_ID_UI_PHOTO_MESSAGE = 5;

    // 主线程Handler消息处理;作用：显示网络数据
    public static final int MSG_ID_SENDSMS_SUCC_MESSAGE = 51; // 重发短信成功

    public static final int MSG_ID_ATTENDANCE_DATE_MESSAGE = 52; // 考勤

    public static final int MSG_ID_REPLYSMS_SUCC_MESSAGE = 48; // 短信回复

    public static final int MSG_ID_MEETING_NAME_SELECTED_MESSAGE = 53; // 会议名称选择提醒

    public static final int MSG_ID_MEETING_SIGN_POINT_SELECTED_MESSAGE = 54; // 会议签到

    public static final int MSG_ID_BLUETOOTH_LESCAN_OVER = 65;
    public static final int MSG_ID_FRESH_MESSAGE = 56;

    public static final int MSG_ID_HX_NONCONTACT_FRESH_MESSAGE = 57; // 环信非联系人刷新


    // ================以下是消息action===============//
    public static final int MSG_ID_FILE_DOWN_OVER_MESSAGE = 55; // 下载附件

    public static final int MSG_NET_WORK_ERROR_MESSAGE = 68;//没网络 本地发起消息通知
    public static final int MSG_CONSIGNEE_IS_DELETE = 69; // 联系人被删除

    public static final int MSG_PAY_BY_WX_SUCCESS_MESSAGE = 70; // 微信支付成功
    public static final int MSG_PAY_BY_ALIPAY_SUCCESS_MESSAGE = 71; // 支付宝支付成功
    public static final int MSG_PAY_BY_UNIONPAY_SUCCESS_MESSAGE = 72; // 银联支付成功
    public static final int MSG_ID_HX_CONTACT_FRESH_MESSAGE = 64; // 环信联系人刷新
    public static final int MSG_BLUETOOTHOPEN_SUCCESS_MESSAGE = 80; // 蓝牙开启成功

    // 权限请求相关
    public static final int PERMISSION_REQUEST_CODE_MULTIPLE = 0;
    /**
     * Runtime-permission codes come back through the permission result callback, which is separate
     * from activity results, so reusing 1 to 7 from other groups does not clash.
     */
    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 1; //拨打电话的权限
    public static final int PERMISSION_REQUEST_CODE_READ_PHONE_STATE = 2; //读取手机状态权限
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 3; //打开相机权限
    public static final int PERMISSION_REQUEST_CODE_ACCESS_FINE_LOCATION = 4; //精细定位权限
    public static final int PERMISSION_REQUEST_CODE_ACCESS_COARSE_LOCATION = 5;//模糊定位所有权
    public static final int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 6; //获取读sd卡的权限
    public static final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 7; //写sd卡的权限

    /**
     * A further consecutive block, 100 to 104, that sits above every other request code in this
     * class.
     */
    public static final int REQUEST_CODE_SETTING = 100;
    public static final int REQUEST_CODE_CAMERA = 101;
    public static final int REQUEST_CODE_OTHER_ONE = 102;
    public static final int REQUEST_CODE_OTHER_TWO = 103;
    public static final int REQUEST_CODE_OTHER_THREE = 104;
    /**
     * Standard MIME types for the legacy binary Excel (.xls) and Word (.doc) formats.
     */
    public static final String MIMETYPE_EXCEL = "application/vnd.ms-excel";
    public static final String MIMETYPE_WORD = "application/msword";
}
