/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method returns an RxJava
 * Observable that sends its request when subscribed, provided the Retrofit instance has an RxJava2
 * call adapter registered. Requests are built in three ways: GET with query parameters,
 * form-encoded POST with fields, or multipart POST whose parts come from a caller-built map.
 * Relative paths resolve against the Retrofit base URL, but two POSTs use absolute URLs and two
 * GETs take the full address as their first argument. Most bodies are parsed into JsonResultModel
 * wrapping the expected bean, list, count or plain Object, and nearly every call sends bid first.
 */
package com.velviro.common.http;

import com.velviro.attendance.bean.SignPointBean;
import com.velviro.base.ui.bean.BTFConfigBean;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.base.ui.bean.OtherParamsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.casuallyphoto.bean.MaintenanceClassBean;
import com.velviro.casuallyphoto.bean.MaintenanceTypeBean;
import com.velviro.docapprove.bean.IDocViewBean;
import com.velviro.evaluatecleaing.bean.CleanPointBean;
import com.velviro.evaluatecleaing.bean.CleanPointLogBean;
import com.velviro.face.bean.FaceDataBean;
import com.velviro.handcar.bean.ActionTrackBean;
import com.velviro.handcar.bean.AreaEmployeeInspectionsBean;
import com.velviro.handcar.bean.AreaHandCarInspectionsBean;
import com.velviro.handcar.bean.HandCartAreaBean;
import com.velviro.handcar.bean.InspectionsDevicesBean;
import com.velviro.meetsign.bean.JoinEmployeeBean;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.shop.bean.ConsigneeBean;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ItemEvaluateInfoBean;
import com.velviro.shop.bean.MainBannerBean;
import com.velviro.shop.bean.OrderBean;
import com.velviro.shop.bean.OrderGoodsDetailBean;
import com.velviro.shop.bean.PayParamsResultBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopEmployeeBean;
import com.velviro.shop.bean.ShopWorkDateBean;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.FacilityType.bean.VerticalListBean;
import com.velviro.sssb.bywx.bean.MaintenanceBean;
import com.velviro.task.bean.ClientMaterialBean;
import com.velviro.task.bean.ClientMaterialDetailBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every parameter is a String, so callers format numbers, dates, flags and page numbers
 * themselves, and fields such as details, ids, employeeIdListStr, handcarInspectionsJsonStr and
 * itemIds carry preformatted text the server parses. Retrofit omits a query or field whose value
 * is null, so an optional filter can be left out by passing null. Several lists come in pairs with
 * a separate count call taking the same filters (queryCinsList and queryCinListCounts,
 * queryMeetingList and queryMeetingCount, queryNewsList and queryNewsListCounts, queryOrderList2
 * and queryOrderList2Counts), so a pager can fetch the total before requesting pages.
 */
public interface ApiService {

    /**
     * 删除文档（完整地址）
     */
    @GET
    Observable<JsonObject> oaFileDelete(@Url String path, @Query("token") String token);

    /**
     * 上传文档（完整地址）
     */
    @GET
    Observable<IDocViewBean> oaFileUpload(@Url String path, @Query("token") String token, @Query("mode") String mode, @Query("url") String url);

    /**
     * 验证手机号是否注册
     */
    @FormUrlEncoded
    @POST("YGJ/employeeAction!employeeRegiste.action")
    Observable<JsonResultModel<Object>> register(@Field("bid") String bid, @Field("code") String code, @Field("phone") String phone);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("YGJ/terminalAction!getCaptcha.action")
    Observable<JsonResultModel<OtherParamsBean>> getCaptcha(@Field("bid") String bid, @Field("phone") String phone);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("YGJ/employeeAction!registeEmployee.action")
    Observable<JsonResultModel<Object>> addEmployee(@Field("bid") String bid, @Field("code") String code, @Field("phone") String phone, @Field("name") String name, @Field("remarks") String remarks);

    /**
     * 登录
     */
    @GET("YGJ/employeeAction!employeeLogin.action")
    Observable<JsonResultModel<List<UserBean>>> login(@Query("bid") String bid, @Query("code") String code);


    /**
     * 查询物料列表
     */
    @GET("YGJ/dictipAction!queryAll.action")
    Observable<JsonResultModel<List<ClientMaterialBean>>> queryCinsList(@Query("bid") String bid);

    /**
     * 查询物料总数
     */
    @GET("YGJ/dictipAction!queryTotalCount.action")
    Observable<JsonResultModel<Integer>> queryCinListCounts(@Query("bid") String bid);

    /**
     * 查询物料领用单详情
     */
    @FormUrlEncoded
    @POST("YGJ/MaterialTicketAction!getMaterialTicketDetail.action")
    Observable<JsonResultModel<List<ClientMaterialDetailBean>>> getMaterialTicket(@Field("bid") String bid, @Field("materialTicketCode") String materialTicketCode);

    /**
     * 物料领用提审
     */
    @FormUrlEncoded
    @POST("YGJ/MaterialTicketAction!subMaterialTicket.action")
    Observable<JsonResultModel<Object>> commitMateriaTicket(@Field("bid") String bid, @Field("ticketId") String ticketId, @Field("ticketCode") String ticketCode, @Field("submitEmployeeId") String submitEmployeeId, @Field("approveEmployeeId") String approveEmployeeId, @Field("deliveryEmployeeId") String deliveryEmployeeId, @Field("remarks") String remarks, @Field("compoundsId") String compoundsId, @Field("details") String details);


    /**
     * 物料领用审批
     */
    @FormUrlEncoded
    @POST("YGJ/MaterialTicketAction!approvalMaterialTicket.action")
    Observable<JsonResultModel<Object>> approvalMaterialTicker(@Field("bid") String bid, @Field("details") String details, @Field("materialTicketCode") String materialTicketCode, @Field("remarks") String remarks);

    /**
     * 上传巡更信息
     */
    @FormUrlEncoded
    @POST("YGJ/employeeAction!uploadHandcarInspections.action")
    Observable<JsonResultModel<Object>> uploadHandcarInspections(@Field("bid") String bid, @Field("compoundsId") String compoundsId, @Field("handcarInspectionsJsonStr") String handcarInspectionsJsonStr);


    /**
     * 获取签到点信息
     */
    @GET("YGJ/meetingAction!getSignPointByCompounds.action")
    Observable<JsonResultModel<List<SignPointBean>>> querySignPoint(@Query("bid") String bid, @Query("compoundsId") String compoundsId);


    /**
     * 新增会议
     */
    @FormUrlEncoded
    @POST("YGJ/meetingAction!addMeeting.action")
    Observable<JsonResultModel<Object>> addMeeting(@Field("bid") String bid, @Field("description") String description, @Field("isNeedAuthorize") String isNeedAuthorize, @Field("employeeIdListStr") String employeeIdListStr, @Field("startTime") String startTime, @Field("endTime") String endTime, @Field("name") String name, @Field("address") String address, @Field("signPointId") String signPointId);

    /**
     * 修改会议信息
     */
    @FormUrlEncoded
    @POST("YGJ/meetingAction!updateMeeting.action")
    Observable<JsonResultModel<Object>> updateMeetingInfo(@Field("bid") String bid, @Field("meetingId") String meetingId, @Field("name") String name, @Field("description") String description, @Field("startTime") String startTime, @Field("endTime") String endTime);


    /**
     * 查询会议记录数量
     */
    @FormUrlEncoded
    @POST("YGJ/meetingAction!queryMeetingCountsByCondition.action")
    Observable<JsonResultModel<OtherParamsBean>> queryMeetingCount(@Field("bid") String bid, @Field("name") String name, @Field("signPointId") String signPointId,
                                                                   @Field("startTime") String startTime, @Field("endTime") String endTime,
                                                                   @Field("status") String status, @Field("compoundsId") String compoundsId
    );

    /**
     * 查询会议记录
     */
    @FormUrlEncoded
    @POST("YGJ/meetingAction!queryMeetingsByCondition.action")
    Observable<JsonResultModel<List<QueryMeetingBean>>> queryMeetingList(@Field("bid") String bid, @Field("name") String name, @Field("signPointId") String signPointId,
                                                                         @Field("startTime") String startTime, @Field("endTime") String endTime,
                                                                         @Field("status") String status, @Field("compoundsId") String compoundsId,
                                                                         @Field("page") String page
                                                                         );


    /**
     * 获取参会员工列表
     */
    @GET("YGJ/meetingAction!getJoinEmployee.action")
    Observable<JsonResultModel<List<JoinEmployeeBean>>> queryMeetingJoinEmployeeList(@Query("bid") String bid, @Query("meetingId") String meetingId);


    /**
     * 修改参会员工列表
     */
    @FormUrlEncoded
    @POST("YGJ/meetingAction!updateJoinEmployee.action")
    Observable<JsonResultModel<Object>> updateMeetingJoinEmployeeList(@Field("bid") String bid, @Field("meetingId") String meetingId, @Field("employeeIdListStr") String employeeIdListStr);

    /**
     * 获取员工上岗情况
     */
    @GET("YGJ/employeeAction!getEmployeeCountsView.action")
    Observable<JsonResultModel<List<AreaEmployeeInspectionsBean>>> queryEmployeeInspections(@Query("bid") String bid, @Query("compoundsId") String compoundsId, @Query("dateTime") String dateTime);


    /**
     * 获取手持区域
     */
    @GET("YGJ/employeeAction!getHandcarAreas.action")
    Observable<JsonResultModel<List<HandCartAreaBean>>> queryHandcarAreas(@Query("bid") String bid, @Query("compoundsId") String compoundsId);


    /**
     * 根据蓝牙信标获取手持区域
     */
    @GET("YGJ/employeeAction!getHandcarAreaByBluetooth.action")
    Observable<JsonResultModel<HandCartAreaBean>> queryHandcarAreasByBluetooth(@Query("bid") String bid, @Query("compoundsId") String compoundsId, @Query("major") String major, @Query("minor") String minor);


    /**
     * 获取员工巡更情况
     */
    @GET("YGJ/employeeAction!getHandcarInspectionsCountsView.action")
    Observable<JsonResultModel<List<AreaHandCarInspectionsBean>>> queryHandcarInspections(@Query("bid") String bid, @Query("compoundsId") String compoundsId, @Query("dateTime") String dateTime);


    /**
     * 获取设备巡更情况
     */
    @GET("YGJ/employeeAction!getHandcarInspectionDevicesView.action")
    Observable<JsonResultModel<List<InspectionsDevicesBean>>> queryHandcarInspectionsDevices(@Query("bid") String bid, @Query("areaId") String areaId, @Query("dateTime") String dateTime);


    /**
     * 查询预设上传时间间隔
     */
    @GET("YGJ/employeeAction!getPreconcertedUploadTimeInterval.action")
    Observable<JsonResultModel<Integer>> queryHandcarUploadTimeInterval(@Query("bid") String bid, @Query("compoundsId") String compoundsId);


    /**
     * 查询员工行动轨迹
     */
    @FormUrlEncoded
    @POST("YGJ/employeeAction!getActionTrack.action")
    Observable<JsonResultModel<List<ActionTrackBean>>> queryActionTrack(@Field("bid") String bid, @Field("compoundsId") String compoundsId, @Field("dateTime") String dateTime, @Field("ids") String ids);

    /**
     * 根据id查询员工信息
     */
    @GET("YGJ/employeeAction!findEmployeeInfoById.action")
    Observable<JsonResultModel<DistributionEmployeeBean>> findEmployeeById(@Query("bid") String bid, @Query("ids") String ids);


    /**
     * 查询人脸数据
     */
    @GET("YGJ/employeeAction!getFaceData.action")
    Observable<JsonResultModel<FaceDataBean>> queryFaceData(@Query("bid") String bid, @Query("ids") String ids);

    /**
     * 更新人脸数据
     */
    @FormUrlEncoded
    @POST("YGJ/employeeAction!updateFaceData.action")
    Observable<JsonResultModel<Object>> updateFaceData(@Field("bid") String bid, @Field("ids") String ids, @Field("faceData") String encFaceFeature);


    /**
     * 查询评价点
     */
    @GET("YGJ/estimationAction!queryEvaluatePoints.action")
    Observable<JsonResultModel<List<CleanPointBean>>> queryEvaPonits(@Query("bid") String bid, @Query("compoundsId") String compoundsId);


    /**
     * 查询评价日志
     */
    @GET("YGJ/estimationAction!queryTotalEvaluationsListByEvaluatePoint.action")
    Observable<JsonResultModel<CleanPointLogBean>> queryEvaPonitsLog(@Query("bid") String bid, @Query("evaluatePointId") String evaluatePointId, @Query("queryTime") String queryTime);


    /**
     * 获取维保类型
     */
    @GET("YGJ/getMaintenanceType.action")
    Observable<JsonResultModel<List<MaintenanceTypeBean>>> queryMaintenanceType(@Query("bid") String bid);

    /**
     * 获取维保分类
     */
    @GET("YGJ/getMaintenanceClass.action")
    Observable<JsonResultModel<List<MaintenanceClassBean>>> queryMaintenanceClass(@Query("bid") String bid, @Query("maintenanceTypeId") String maintenanceTypeId);

    /**
     * 添加设备维保
     */
    @Multipart
    @POST("YGJ/addFacilityMaintenace.action")
    Observable<JsonResultModel<Object>> addFacilityMaintenance(@PartMap Map<String, RequestBody> map);

    /**
     * 上传巡更图片
     */
    @Multipart
    @POST("YGJ/subPhenomenon.action")
    Observable<JsonResultModel<OtherParamsBean>> photoUpload(@PartMap Map<String, RequestBody> map);

    /**
     * 查询商品数量
     */
    @GET("CJY-shop/item/getNewsListCounts")
    Observable<JsonResultModel<Integer>> queryNewsListCounts(@Query("bid") String bid,
                                                             @Query("cid") String cid);

    /**
     * 查询商品列表
     */
    @GET("CJY-shop/item/getNewsList")
    Observable<JsonResultModel<List<GoodsBean>>> queryNewsList(@Query("bid") String bid,
                                                               @Query("cid") String cid,
                                                               @Query("page") String page,
                                                               @Query("villageId") String villageId
    );

    /**
     * 根据ID查询详情
     */
    @GET("CJY-shop/item/selectItemById")
    Observable<JsonResultModel<GoodsBean>> queryNewsById(@Query("bid") String bid,
                                                         @Query("itemId") String itemId,
                                                         @Query("villageId") String villageId
    );


    /**
     * 搜索列表
     */
    @GET("CJY-shop/item/searchItem")
    Observable<JsonResultModel<List<GoodsBean>>> querySearchList(@Query("bid") String bid,
                                                                 @Query("itemName") String itemName,
                                                                 @Query("marketId") String marketId,
                                                                 @Query("villageId") String villageId
    );

    /**
     * 查询商店列表
     */
    @GET("CJY-shop/market/getShopsList")
    Observable<JsonResultModel<List<ShopBean>>> queryShopsList(@Query("bid") String bid,
                                                               @Query("compoundsId") String compoundsId,
                                                               @Query("category") String category
    );


    /**
     * 查询商店id查询商店
     */
    @GET("CJY-shop/market/selectMarketById")
    Observable<JsonResultModel<ShopBean>> queryShopById(@Query("bid") String bid,
                                                        @Query("shopId") String shopId
    );


    /**
     * 查询商店营业时间
     */
    @GET("CJY-shop/market/getShopWorkTime")
    Observable<JsonResultModel<List<ShopWorkDateBean>>> queryShopsWorkTime(@Query("bid") String bid,
                                                                           @Query("shopId") String shopId
    );


    /**
     * 查询商品订单集合
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/itemDetail")
    Observable<JsonResultModel<List<OrderGoodsDetailBean>>> queryOrderDetailList(@Field("bid") String bid,
                                                                                 @Field("id") String orderId
    );


    /**
     * 查询订单集合
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/getOrderList")
    Observable<JsonResultModel<List<OrderBean>>> queryOrderList(@Field("bid") String bid,
                                                                @Field("userPhone") String phone
    );


    /**
     * 按订单状态查询订单
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/selectOrderByShopIdAndStatus")
    Observable<JsonResultModel<List<OrderBean>>> queryOrderList2(@Field("bid") String bid,
                                                                 @Field("orderShopId") String shopId,
                                                                 @Field("orderStatus") String status,
                                                                 @Field("pageNumber") String pageNumber,
                                                                 @Field("pageSize") String pageSize
    );

    /**
     * 按订单状态查询订单总数
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/getOrderListCountsByShopIdAndStatus")
    Observable<JsonResultModel<Integer>> queryOrderList2Counts(@Field("bid") String bid,
                                                               @Field("orderShopId") String shopId,
                                                               @Field("orderStatus") String status
    );

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/cjyOrderDelete")
    Observable<JsonResultModel<String>> orderCancel(@Field("bid") String bid,
                                                    @Field("id") String orderId
    );

    /**
     * 完成订单
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/orderFinish")
    Observable<JsonResultModel<String>> orderFinish(@Field("bid") String bid,
                                                    @Field("id") String orderId
    );

    /**
     * 申请退款
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/orderRefund")
    Observable<JsonResultModel<Integer>> orderApplyRefund(@Field("bid") String bid,
                                                          @Field("orderId") String orderId,
                                                          @Field("refundReason") String refundReason,
                                                          @Field("userPhone") String phone
    );

    /**
     * 商家出货
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/orderShipments")
    Observable<JsonResultModel<String>> orderShipments(@Field("bid") String bid,
                                                       @Field("orderId") String orderId,
                                                       @Field("userPhone") String phone
    );

    /**
     * 创建预订单（返回支付参数）
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/preOrderAdd")
    Observable<JsonResultModel<PayParamsResultBean>> addPreOrder(@Field("bid") String bid,
                                                                 @Field("address") String address,
                                                                 @Field("phone") String phone,
                                                                 @Field("deliveryName") String deliveryName,
                                                                 @Field("userPhone") String userPhone,
                                                                 @Field("payWay") String payWay,
                                                                 @Field("remark") String remark,
                                                                 @Field("orderCategory") String orderCategory,
                                                                 @Field("totalPrice") String totalPrice,
                                                                 @Field("shopId") String shopId,
                                                                 @Field("itemIds") String itemIds,
                                                                 @Field("bookTime") String bookTime
    );


    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("CJY-shop/order/subOrderAdd")
    Observable<JsonResultModel<Object>> addSubOrder(@Field("bid") String bid,
                                                    @Field("address") String address,
                                                    @Field("phone") String phone,
                                                    @Field("deliveryName") String deliveryName,
                                                    @Field("userPhone") String userPhone,
                                                    @Field("payWay") String payWay,
                                                    @Field("remark") String remark,
                                                    @Field("orderCategory") String orderCategory,
                                                    @Field("bookTime") String bookTime,
                                                    @Field("totalPrice") String totalPrice,
                                                    @Field("shopId") String shopId,
                                                    @Field("itemIds") String itemIds
    );


    /**
     * 查询用户收货地址
     */
    @GET("CJY-shop/delivery/deliveryList")
    Observable<JsonResultModel<List<ConsigneeBean>>> queryConsigneeList(@Query("bid") String bid,
                                                                        @Query("phone") String phone
    );

    /**
     * 添加收货地址
     */
    @FormUrlEncoded
    @POST("CJY-shop/delivery/addDelivery")
    Observable<JsonResultModel<String>> addConsignee(@Field("bid") String bid,
                                                     @Field("address") String address,
                                                     @Field("name") String name,
                                                     @Field("deliveryPhone") String deliveryPhone,
                                                     @Field("userPhone") String userPhone
    );


    /**
     * 删除收货地址
     */
    @FormUrlEncoded
    @POST("CJY-shop/delivery/deleteDelivery")
    Observable<JsonResultModel<String>> deleteConsignee(@Field("bid") String bid,
                                                        @Field("deliveryId") String deliveryId
    );


    /**
     * 查询用户管辖店铺
     */
    @GET("CJY-shop/employee/getShopEmployeeList")
    Observable<JsonResultModel<List<ShopEmployeeBean>>> queryEmployeeShopPermission(@Query("bid") String bid,
                                                                                    @Query("employeeId") String employeeId
    );


    /**
     * 修改收货地址
     */
    @FormUrlEncoded
    @POST("CJY-shop/delivery/updateDelivery")
    Observable<JsonResultModel<String>> updateConsignee(@Field("bid") String bid,
                                                        @Field("deliveryId") String deliveryId,
                                                        @Field("address") String address,
                                                        @Field("name") String name,
                                                        @Field("deliveryPhone") String deliveryPhone
    );


    /**
     * 商品留言列表
     */
    @FormUrlEncoded
    @POST("CJY-shop/evaluate/evaluateList")
    Observable<JsonResultModel<List<ItemEvaluateInfoBean>>> queryEvaluateList(@Field("bid") String bid,
                                                                              @Field("itemId") String itemId
    );
    /**
     * 添加商品留言
     */
    @FormUrlEncoded
    @POST("CJY-shop/evaluate/addEvaluate")
    Observable<JsonResultModel<Object>> addEvaluate(@Field("bid") String bid,
                                                    @Field("itemId") String itemId,
                                                    @Field("star") String star,
                                                    @Field("description") String description,
                                                    @Field("userName") String userName,
                                                    @Field("userPhone") String userPhone
    );

    /**
     * 修改商品支付状态
     */
    @FormUrlEncoded
    @POST("CJY-shop/payment/updateOrderStatus.do")
    Observable<JsonResultModel<Object>> updateOrderPayStatusSuccess(@Field("bid") String bid,
                                                                    @Field("orderNo") String orderNo
    );


    /**
     * 银联验证
     */
    @FormUrlEncoded
    @POST("CJY-shop/payment/unionpayVerifyAppData")
    Observable<JsonResultModel<Object>> unionVerify(@Field("bid") String bid,
                                                    @Field("unjson") String unjson
    );


    /**
     * 银联查询订单
     */
    @FormUrlEncoded
    @POST("CJY-shop/payment/unionpayOrderStatus")
    Observable<JsonResultModel<Object>> QueryUnionOrderStatus(@Field("bid") String bid,
                                                              @Field("orderNo") String orderNo,
                                                              @Field("txnTime") String txnTime
    );


    /**
     * 微信查询订单
     */
    @FormUrlEncoded
    @POST("CJY-shop/payment/wexinOrderStatus")
    Observable<JsonResultModel<Object>> QueryWeinxinOrderStatus(@Field("bid") String bid,
                                                                @Field("orderNo") String orderNo
    );

    /**
     * 获取设施类型list
     */
    @GET("YGJ/getFacilityTypes.action")
    Observable<JsonResultModel<List<VerticalListBean>>> queryFacilityTypes(@Query("bid") String bid,
                                                                           @Query("compoundsId") String compoundsId
    );

    /**
     * 根据类型获取设备list
     */
    @FormUrlEncoded
    @POST("YGJ/getFacilitiesByType.action")
    Observable<JsonResultModel<List<ContentBean>>> queryFacilitiesByType(@Field("bid") String bid,
                                                                         @Field("compoundsId") String compoundsId,
                                                                         @Field("typeId") String typeId
    );

    /**
     * 根据设备code获取设备
     */
    @FormUrlEncoded
    @POST("YGJ/getFacilitiesByCondition.action")
    Observable<JsonResultModel<ContentBean>> queryFacilitiesByCode(@Field("bid") String bid,
                                                                   @Field("compoundsId") String compoundsId,
                                                                   @Field("typeId") String typeId,
                                                                   @Field("facilityCode") String facilityCode
    );


    /**
     * 根据设备名称搜索设备
     */
    @FormUrlEncoded
    @POST("YGJ/seachFacilities.action")
    Observable<JsonResultModel<List<ContentBean>>> queryFacilitiesByName(@Field("bid") String bid,
                                                                         @Field("compoundsId") String compoundsId,
                                                                         @Field("name") String name
    );

    /**
     * 根据设备获取维保时间
     */
    @FormUrlEncoded
    @POST("YGJ/getFacilityMaintenancesDate.action")
    Observable<JsonResultModel<List<String>>> queryFacilityMaintenanceDate(@Field("bid") String bid,
                                                                           @Field("facilityId") String facilityId,
                                                                           @Field("maintenanceType") String maintenanceType
    );


    /**
     * 获取维保list
     */
    @FormUrlEncoded
    @POST("YGJ/getFacilityMaintenance.action")
    Observable<JsonResultModel<List<MaintenanceBean>>> queryFacilityMaintenance(@Field("bid") String bid,
                                                                                @Field("facilityId") String facilityId,
                                                                                @Field("selectDate") String selectDate,
                                                                                @Field("maintenanceType") String maintenanceType
    );


    /**
     * 查询蓝牙配置（固定服务器地址）
     */
    @FormUrlEncoded
    @POST("http://203.0.113.10:8080/YGJ/softwareManage!selectBluetoothConfig.action")
    Observable<JsonResultModel<BTFConfigBean>> queryBTFSelect(@Field("bid") String bid, @Field("compoundsId") String compoundsId);

    /**
     * 查询监控配置（固定服务器地址）
     */
    @FormUrlEncoded
    @POST("http://203.0.113.10:8080/YGJ/softwareManage!selectMonitor.action")
    Observable<JsonResultModel<Integer>> queryMonitorAPPSelect(@Field("bid") String bid, @Field("compoundsId") String compoundsId);

    /**
     * 查询首页轮播图
     */
    @FormUrlEncoded
    @POST("YGJ/softwareManage!selectAppHeaderFlash.action")
    Observable<JsonResultModel<List<MainBannerBean>>> queryBanners(@Field("bid") String bid);

}
