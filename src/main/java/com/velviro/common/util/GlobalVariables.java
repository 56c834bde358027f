package com.velviro.common.util;

import com.velviro.base.ui.bean.LocationBean;
import com.velviro.base.ui.bean.UserBean;

import java.util.List;

/**
 * 全局变量
 */
public class GlobalVariables {
    /** 登录返回的用户列表（一台设备可绑定多个用户），当前用户由偏好 jkey_current_bindusers 指定 */
    public static List<UserBean> global_userlist;
    /** 服务器返回的 JSESSIONID */
    public static String sessionID;
    /** 网络状态：0 无网络，1 WIFI，2 移动网络（由 NetUtils.setNetMode 设置） */
    public static int net_mode = 0;
    /** 主界面当前选中的标签 */
    public static int curIndicator = 0;
    /** 最近一次定位信息 */
    public static LocationBean globalLocationBean;
}
