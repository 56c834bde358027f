/*
 * Holds the fixed request addresses the app uses, as string constants that callers read and
 * extend, with no methods. Most entries point at one server, port and context path. The GET
 * entries end with a query string whose last character is '&', so a caller appends its own
 * key=value pairs directly; the later entries build that same suffix from ASYNC_PARAM. A group at
 * the end targets a separate document preview service, whose addresses end in '/' or '=' and
 * expect an identifier or address appended. Every value is a compile-time constant, so it is
 * copied into each calling class at compile time, and changing one means recompiling its callers.
 */
package com.velviro.common.http;

/**
 * Extending the superclass lets callers reach its static members through Urls as well, so one
 * class name covers both sets of addresses; the class has no instance fields and is used only
 * through its static constants.
 */
public class Urls extends BaseUrls {

    /**
     * Because each GET entry ends in "?async=y&", a caller concatenates parameters without adding
     * '?' or '&' first: appending "a=1&b=2" gives "...updateCode.action?async=y&a=1&b=2", while
     * prefixing another '&' would leave an empty pair "&&" in the query.
     */
    public static final String GET_UPDATE_CODE_URL = "http://203.0.113.10:8080/YGJ/terminalAction!updateCode.action?async=y&";
    public static final String GET_CAPTCHA_URL = "http://203.0.113.10:8080/YGJ/terminalAction!getCaptcha.action?async=y&";
    public static final String GET_REREGISTE_URL = "http://203.0.113.10:8080/YGJ/employeeAction!employeeRegiste.action?async=y&";
    public static final String GET_LOGIN_URL = "http://203.0.113.10:8080/YGJ/employeeAction!employeeLogin.action?async=y&";
    public static final String GET_LATESTVERSION_URL = "http://203.0.113.10:8080/YGJ/softwareManage!getLatestVersion.action?async=y&";
    /**
     * Unlike its neighbours this holds only a relative path, with no scheme, host or query string,
     * so a caller has to join it to a base address before requesting it, and any parameters it
     * sends need their own leading '?'.
     */
    public static final String  GET_BANNERS = "YGJ/softwareManage!selectAppHeaderFlash.action";
    public static final String GET_PUSHCONFIGACTION_URL = "http://203.0.113.10:8080/YGJ/pushConfigAction!updateClientId.action?async=y&";
    public static final String GET_TICKETBYMYSELF_URL = "http://203.0.113.10:8080/YGJ/getTicketByMySelf.action?async=y&";
    /**
     * This and the other POST_ entries without a query string end right at the action path, so
     * nothing can be appended to them as a parameter: appending "a=1" would produce
     * "finishTicketByMySelf.actiona=1" and change the path itself.
     */
    public static final String POST_FINISHTICKETBYMYSELF_URL = "http://203.0.113.10:8080/YGJ/finishTicketByMySelf.action";
    public static final String GET_TICKERCOMMON_URL = "http://203.0.113.10:8080/YGJ/ticketCommonAction!evaluateTicket.action?async=y&";
    public static final String GET_DISTRIBUTETICKETS_URL = "http://203.0.113.10:8080/YGJ/distributeTickets.action?async=y&";
    public static final String GET_EMPLOYEE_BY_NAME = "http://203.0.113.10:8080/YGJ/employeeAction!getEmployeesByUncertainName.action?async=y&";
    public static final String GET_TICKETS_COUNTS_URL = "http://203.0.113.10:8080/YGJ/getTicketsCountsByCategoriesAndStatus.action?async=y&";
    public static final String GET_ISHAVEUNREADSMS_URL = "http://203.0.113.10:8080/YGJ/smsAction!isHaveUnreadSms.action?async=y&";
    public static final String GET_SMS_URL = "http://203.0.113.10:8080/YGJ/smsAction!getSmsByFuzzyCondition.action?async=y&";
    public static final String GET_UPDATE_SMS_URL = "http://203.0.113.10:8080/YGJ/smsAction!updateSmsToReadReportStatus.action?async=y&";
    public static final String GET_SENDSMSTOOTEHR_URL = "http://203.0.113.10:8080/YGJ/smsAction!sendSmsToOther.action?async=y&";
    public static final String GET_REPLYSMSTOOTEHR_URL = "http://203.0.113.10:8080/YGJ/smsAction!replySms.action?async=y&";
    public static final String GET_DELETE_SMS_URL = "http://203.0.113.10:8080/YGJ/smsAction!deleteSms.action?async=y&";
    public static final String POST_ATTENDANCE_URL = "http://203.0.113.10:8080/YGJ/attendance.action";
    public static final String GET_MESSAGE_URL = "http://203.0.113.10:8080/YGJ/messageAction!getMessage.action?async=y&";
    public static final String GET_HEAD_PIC_URL = "http://203.0.113.10:8080/YGJ/employeeAction!getHeadPicByMySelf.action?async=y&";
    public static final String POST_HEAD_PIC_URL = "http://203.0.113.10:8080/YGJ/subHeadPic.action";
    public static final String GET_SUBINSPECTIONPROJECT_URL = "http://203.0.113.10:8080/YGJ/inspectionAction!subInspectionReport.action?async=y&";
    public static final String GET_INSPECTIONCATEGORIES_URL = "http://203.0.113.10:8080/YGJ/inspectionAction!getAllInspectionCategories.action?async=y&";
    public static final String GET_INSPECTIONPROJECT_URL = "http://203.0.113.10:8080/YGJ/inspectionAction!getInspectionProject.action?async=y&";
    public static final String GET_TICKETS_LIST_URL = "http://203.0.113.10:8080/YGJ/getTicketsByCategoriesAndStatus.action?async=y&";
    public static final String GET_INSPECTIONPROJECT_POINTNAME_BY_CODE_URL = "http://203.0.113.10:8080/YGJ/inspectionAction!getInspectionPointNameByCode.action?async=y&";
    public static final String POST_SUBCOMPLAINT_URL = "http://203.0.113.10:8080/YGJ/subComplaintMessByEmployee.action";
    public static final String GET_COMPLAINTTICKEDTCOUNTS_URL = "http://203.0.113.10:8080/YGJ/getComplaintEmployeeTicketCounts.action?async=y&";
    public static final String GET_PHENOMENONCOUNTS_URL = "http://203.0.113.10:8080/YGJ/getPhenomenonCounts.action?async=y&";
    public static final String GET_COMPLAINTTICKS_URL = "http://203.0.113.10:8080/YGJ/getComplaintEmployeeTickets.action?async=y&";
    public static final String GET_PHENOMENON_URL = "http://203.0.113.10:8080/YGJ/getPhenomenon.action?async=y&";
    public static final String GET_HX_INFO_URL = "http://203.0.113.10:8080/YGJ/employeeAction!getEmchatUserInfo.action?async=y&";
    public static final String GET_MEETING_IS_HAVE_SIGN_URL = "http://203.0.113.10:8080/YGJ/meetingAction!isHaveSign.action?async=y&";
    public static final String GET_SIGN_POINT_URL = "http://203.0.113.10:8080/YGJ/signPointAction!getSignPointBySome.action?async=y&";
    public static final String GET_MEETING_SIGN_URL = "http://203.0.113.10:8080/YGJ/meetingAction!sign.action?async=y&";
    public static final String GET_INSPECTION_TICKETCOUNTS_BYDATE_URL = "http://203.0.113.10:8080/YGJ/inspectionAction!getInspectionTicketCountsGroupByPointByDate.action?async=y&";
    public static final String GET_INSPECTION_TICKETLIST_BYDATETIME_URL = "http://203.0.113.10:8080/YGJ/inspectionAction!getInspectionTicketListGroupByPointByDateTime.action?async=y&";
    public static final String GET_ATTENDANC_LOG_URL = "http://203.0.113.10:8080/YGJ/queryAttendanceRecordByMonth.action?async=y&";
    public static final String GET_SMSCOUNTS_URL = "http://203.0.113.10:8080/YGJ/smsAction!getSmsCountsByFuzzyCondition.action?async=y&";
    public static final String GET_SELECT_APP_URL = "http://203.0.113.10:8080/YGJ/softwareManage!selectAppFlag.action?async=y&";

    /**
     * From here the entries sit under the same host, but some use slash-separated module paths
     * such as announcement/ instead of the action!method form; both forms end with the same async
     * suffix and are extended the same way.
     */
    public static final String GET_EMPLOYEE_YUNWORK_URL = "http://203.0.113.10:8080/YGJ/announcement/queryOaPeople.action?async=y&";
    public static final String GET_QUERY_PLAN_URL = "http://203.0.113.10:8080/YGJ/dutyAction!queryDutyPlan.action?async=y&";
    public static final String GET_UPDATE_PLAN_URL = "http://203.0.113.10:8080/YGJ/dutyAction!upadteDutyPlan.action?async=y&";
    public static final String GET_QUERY_DUTYINFOLIST_URL = "http://203.0.113.10:8080/YGJ/dutyAction!queryDutyInfo.action?async=y&";
    public static final String GET_QUERY_COULDJOIN_MEETING_URL = "http://203.0.113.10:8080/YGJ/meetingAction!queryCouldJoinMeetingBySignPoint.action?async=y&";
    public static final String GET_QUERY_MEETING_SIGN_RECORD_URL = "http://203.0.113.10:8080/YGJ/meetingAction!getMeetingSignRecordByMeetingId.action?async=y&";
    public static final String GET_MABAGE_ATTENDANC_LOG_URL = "http://203.0.113.10:8080/YGJ/manageAttendanceRecord.action?async=y&";
    /**
     * Declared before the announcement and order entries that concatenate it, because a static
     * final field's simple name cannot be read in another field's initializer that comes earlier
     * in the text, so moving this below them stops compilation. Its value matches the literal
     * suffix written out in the earlier entries.
     */
    public static final String ASYNC_PARAM = "async=y&";

    //办公室无纸化发文
    public static final String GET_ANNOUNCEMENT_LIST_URL = "http://203.0.113.10:8080/YGJ/announcement/queryAll.action?" + ASYNC_PARAM;
    /**
     * The concatenation with ASYNC_PARAM is folded at compile time into one literal, giving the
     * same "?async=y&" ending as the hand-written entries above, so callers treat both groups
     * identically.
     */
    public static final String GET_ANNOUNCEMENT_ANNOUNCECOUNTS_URL = "http://203.0.113.10:8080/YGJ/announcement/queryTotalCounts.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_SIGN_LIST_URL = "http://203.0.113.10:8080/YGJ/documentReceipt/queryOfficialDocumentSign.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_SIGNCOUNTS_URL = "http://203.0.113.10:8080/YGJ/documentReceipt/queryOfficialDocumentSignCounts.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_SIGN_SINGLE_URL = "http://203.0.113.10:8080/YGJ/documentReceipt/officialDocumentSign.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_SIGN_ALL_URL = "http://203.0.113.10:8080/YGJ/documentReceipt/signAll.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_SIGN_DETAIL_URL = "http://203.0.113.10:8080/YGJ/documentReceipt/queryOfficialDocumentSignDetail.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PROCESSCOUNTS_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/queryDocumentProcessingTotalCounts.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PROCESS_BACK_TODRAFTERS_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/backToTheDrafters.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PROCESS_CANCLE_TOLAST_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/cancelTheOrderToLast.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PROCESS_LIST_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/queryDocumentProcessing.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PROCESS_DETAIL_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/queryDocumentProcessingDetail.action?" + ASYNC_PARAM;
    /**
     * Despite the POST_ prefix, this and the next entry keep the async query suffix, unlike the
     * bare POST_ entries earlier, so any extra query pairs go straight after the trailing '&'.
     */
    public static final String POST_ANNOUNCEMENT_PROCESS_APPROVE_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/documentProcessingApprove.action?" + ASYNC_PARAM;
    public static final String POST_ANNOUNCEMENT_PROCESS_UPDATE_FSP_URL = "http://203.0.113.10:8080/YGJ/documentProcessing/updateFsp.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_APROVAL_URL = "http://203.0.113.10:8080/YGJ/documentReceipt/authentication.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_ROWGUID_URL = "http://203.0.113.10:8080/YGJ/announcement/queryDetail.action?" + ASYNC_PARAM;
    //合同订单管理
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_TOTALCOUNTS_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceiptCounts.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_LIST_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceipts.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_LIST_DETAIL_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceiptDetail.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_APPROVAL_TOTALCOUNTS_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApprovalCounts.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_APPROVAL_LIST_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApproval.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_APPROVAL_LIST_DETAIL_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApprovalDetail.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_PURCHASE_ORDER_SIGN_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderReceipt/sign.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_APPROVAL_APPROVE_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/approve.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_APPROVAL_BACK_TODRAFTERS_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/purchaseOrderBackToTheDrafters.action?" + ASYNC_PARAM;
    public static final String GET_ANNOUNCEMENT_APPROVAL_CANCLE_TOLAST_URL = "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/purchaseOrderCancelTheOrderToLast.action?" + ASYNC_PARAM;

    //签到相关部门接口
    public static final String GET_ALLDEPTS_URL = "http://203.0.113.10:8080/YGJ/deptAction!getAllDepts.action?async=y&";

    //在线文档预览
    public static final String OFFICE_ONLINE_PREVIEW_PREVIEW_URL = "http://api.idocv.com/view/";

    /**
     * Upload target of the preview service; it has no trailing separator or query, unlike the
     * view, session and delete entries around it, which end in '/' so a path segment can be
     * appended.
     */
    public static final String POST_OFFICE_ONLINE_PREVIEW_UPLOAD_URL = "http://api.idocv.com/doc/upload";

    /**
     * Ends in '/', so the value appended becomes one more path segment: appending "abc" gives
     * ".../session/abc".
     */
    public static final String POST_OFFICE_ONLINE_PREVIEW_SESSION_URL = "http://api.idocv.com/session/";

    /**
     * Ends with the query key "url=", so the text appended becomes that parameter's value; a
     * document address containing '&', '?' or '#' must be percent-encoded first, or its own parts
     * would be read as separate parameters or as a fragment of this request.
     */
    public static final String POST_OFFICE_ONLINE_PREVIEW_NET_URL = "http://api.idocv.com/view/url?url=";

    /**
     * Like the view and session addresses, this expects an identifier appended as the last path
     * segment; without one the request goes to the bare delete path.
     */
    public static final String GET_OFFICE_ONLINE_PREVIEW_DELETE_URL = "http://api.idocv.com/doc/delete/";

}
