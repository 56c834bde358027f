/*
 * Collects shared constants: integer tags and status codes, short string codes and Chinese display
 * labels, all public static final so other classes read them directly. There are no methods and no
 * mutable state, so nothing depends on call order. The same values recur across groups (0 and 1
 * most often), so a value has meaning only within the group it is compared against.
 */
package com.velviro.common.config;

/**
 * Every int and String here is a compile-time constant, so the compiler copies each value into the
 * classes that use it; changing a value means recompiling those classes too.
 */
public class TAGConstant {

    //维保点检 的type 是否离线保存
   public static final int TAG_UPDATE_FSP = 0;
    public static final int TAG_UPDATE_FFB = 1;

    //选择员工的类型
    public static final int TAG_SELECT_EMPLOYEE_CHECKBOX = 0;
    public static final int TAG_SELECT_EMPLOYEE_SINGLE = 1;


    /*从哪里到活动审核界面*/
    public static final int TAG_PATROL_TO_CASUALLY_ACTIVITY = 0;   //巡更


    //审核界面的type 审批结点类型：0=无；1=开始节点；2=审批节点；3=会签节点；4=结束节点
    public static final int TAG_DOCAPPROVE_TYPE_ZERO = 0;
    /**
     * The five node types run from 0 to 4 in the order of the comment above, so
     * TAG_DOCAPPROVE_TYPE_TWO marks an approval node and TAG_DOCAPPROVE_TYPE_FOUR marks the end
     * node.
     */
    public static final int TAG_DOCAPPROVE_TYPE_ONE = 1;
    public static final int TAG_DOCAPPROVE_TYPE_TWO = 2;
    public static final int TAG_DOCAPPROVE_TYPE_THREE = 3;
    public static final int TAG_DOCAPPROVE_TYPE_FOUR = 4;


    /**
     * Marks whether an approval is the last one: 1 means last, 0 means not last.
     */
    public static final int TAG_ISLAST_APPROVE = 1;
    public static final int TAG_NO_ISLAST_APPROVE = 0;


    //审批首页oa类型
    public static final String TAG_OA_DOC = "1";


    /*消息的通知类型*/
    public static final int SYSTEM_NOTICE = 0;//系统消息
    public static final int PERSON_NOTICE = 1;//个人收到的消息


    /*消息的发送类型*/
    public static final int SEND_PERSON_NOTICE = 1;//发送人发送的消息
    public static final int RECEIVER_PERSON_NOTICE = 1;//接受人收到的消息

    /*获取考勤接口新版的状态*/
    public static final int TAG_HOUR_CONTAINS_STATUS_N = -1; //不需要考核小时数
    /**
     * These labels are Chinese text and match only identical text; compare them with equals,
     * because == tests whether two String objects are the same object.
     */
    public static final String TAG_NO_SIGN_IN = "未签到";//未签到
    public static final String TAG_NO_SIGN_OUT = "未签退";//未签退

    public static final String TAG_SIGNED = "实到";//实到
    public static final String TAG_ABSENTEEISM = "旷工";//旷工
    public static final String TAG_BELATE = "迟到";//迟到
    public static final String TAG_LEAVE_EARLY = "早退";//早退
    public static final String TAG_VACATE = "请假";//请假
    public static final String TAG_OVERTIME = "加班";//加班
    public static final String TAG_CHECK_PENDING = "待审核";//待审核


    //通过type 区分是签到还是签退

    public static final int TAG_SIGN_IN = 0;//签到
    public static final int TAG_SIGN_OUT = 1;//签退


    /*考勤管理接口type  */

    public static final int TAG_TYPE_ATTENDANCE_NORMAL = 0;      // 记录考勤 ：记录上下班签到签退考勤
    public static final int TAG_TYPE_ATTENDANCE_REMOTE = 1;      //     异地考勤 ：异地记录考勤



    //判断员工是否设置了考勤
    public static final int TAG_IS_NEED_AUTHPTIZE_YES=1;      //         需要考勤
    public static final int TAG_IS_NEED_AUTHPTIZE_NO=0;       //非考勤对象


    /*oa接口type  */
    public static final int TAG_OA_ATTENDANCE_MAGANAGE = 1;     //   ：员工考勤,迟到(旷工)，早退，请假，加班


    /*巡更   */

    //  ：巡更状态 (有无来自打卡点的信息)
    public static final int TAG_PATROLCARDLOG_STATUS_N = 0;  // 没有来自 打卡点的信息
    public static final int TAG_PATROLCARDLOG_STATUS_Y = 1;     //  有来自打卡点的信息


    //qrcode 二维码类型

    public static final String TAG_FROM_QRCODE="0";
    /**
     * Source codes are Strings, not ints: "1" equals only the string "1", never the integer 1, so
     * a caller holding an int must convert it before comparing.
     */
    public static final String TAG_FROM_BLUETOOTH="1";


    //物业类型  (维修记录的)

    public static final String TAG_MAINTENANCE_CLASS_XC = "巡查";
    public static final String TAG_MAINTENANCE_CLASS_WYWW = "物业外委";
    public static final String TAG_MAINTENANCE_CLASS_XFWW = "消防外委";
    public static final String TAG_MAINTENANCE_CLASS_DTWW = "电梯外委";

    public static final String TAG_MAINTENANCE_CLASS_XLWW = "行李外委";
    public static final String TAG_MAINTENANCE_CLASS_XSWW = "消杀外委";
    public static final String TAG_MAINTENANCE_CLASS_GZHB = "工作汇报";

    public static final String TAG_MAINTENANCE_CLASS_GZQX = "工作请示";
    public static final String TAG_MAINTENANCE_CLASS_GZZP = "工作指派";
    public static final String TAG_MAINTENANCE_CLASS_SSP = "随手拍";


    public static final String TAG_MAINTENANCE_TYPE_WWDW = "外委单位";
    public static final String TAG_MAINTENANCE_TYPE_XZGZ = "行政工作";
    /**
     * Holds the same text as TAG_MAINTENANCE_CLASS_SSP, so a class value and a type value can
     * compare equal.
     */
    public static final String TAG_MAINTENANCE_TYPE_SSP = "随手拍";


    /*会议签到状态*/
    public static final int TAG_MEETING_STATE_SIGNED = 1;
    /**
     * Meeting sign state starts at 1: signed is 1 and unsigned is 2, so an int field left at its
     * default of 0 matches neither.
     */
    public static final int TAG_MEETING_STATE_UNSIGNED = 2;


    /*来自会议签到界面*/
    public static final int TAG_FROM_MEETING_SIGN = 1;
   /*  来自创建会议界面  */
    public static final int TAG_FROM_CREATE_MEETING = 1;


    /*会议状态*/
    public static final int TAG_MEETINGSTATUS_NOBEGIN = 0;
    public static final int TAG_MEETINGSTATUS_ISING = 1;
    public static final int TAG_MEETINGSTATUS_ISEND = 2;




    /*月度巡检的历史排查问题的类型*/
    public static final String TAG_WORD="W";
    /**
     * These single-letter codes are matched as Strings, so case matters: "x" does not equal
     * TAG_EXCEL_ONE.
     */
    public static final String TAG_EXCEL_ONE="X";
    public static final String TAG_EXCEL_TWO="E";


    /*点检页面的名字和code 区别*/

    public static final int TAG_SSSB_CODE=0;
    public static final int TAG_SSSB_NAME=1;



    //-----------维修保养类型--------
    public static final int TAG_SSSB_MAINTENCE_TYPE_ONE=1;//水泵监控
    public static final int TAG_SSSB_MAINTENCE_TYPE_TWO=2;//渗水监控


    //从详情过来还是新建过来,修改会议 CreatMeetingActivity
    public static final int TAG_FROM_DETAIL_UPDATE_MEETING = 0;

    //有无类型:0表示通讯录界面传来的,1表示圈子通知界面传来的
    public static final int TAG_FROM_ADD_CONTACT = 0;    //通讯录界面传来的
    public static final int TAG_FROM_GROUP = 1;      //圈子通知界面传来的


    //考勤对象查询考勤记录类型，default 普通类型
    public static final int TAG_FROM_ATTENDANCE_PERSON = 0;
    /**
     * The default person lookup is 0 and the other type is 2; no constant in this group holds 1.
     */
    public static final int TAG_FROM_ATTENDANCE = 2;

    /*CN008 查询的 n1 参数*/
    public static final int TAG_MONITOR_CN008_N1_ONE = 1;
    public static final int TAG_MONITOR_CN008_N1_ZERO = 0;

    /*CN007 查询的 n1 参数*/
    public static final int TAG_MONITOR_CN007_N1_ONE = 1;
    public static final int TAG_MONITOR_CN007_N1_TWO = 2;


    //app 的选择
    public static final int TAG_APP_SELECT_YGJ = 1;
    public static final int TAG_APP_SELECT_AIR = 2;
    /**
     * App choices are numbered from 1 to 3, so 0 selects none of them.
     */
    public static final int TAG_APP_SELECT_HZGJ = 3;

}
