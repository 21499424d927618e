/*
 * Declares the Retrofit contract for the app's backend: each method maps to one HTTP endpoint and
 * returns an RxJava 2 Observable that emits the response decoded into the declared bean. Requests
 * carry their input in one of three ways: a caller-built RequestBody, a query-parameter map, or a
 * query map plus a MultipartBody for file uploads. Several paths are declared more than once, with
 * different parameter shapes or response types. Callers pick the overload by whether an image is
 * attached, or by which bean the response should become. The companion object holds the base URL
 * and the token accessors that callers use outside the request methods.
 */
package com.raldelor.shiyi.network

import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.bean.VersionBean
import com.raldelor.shiyi.bean.chat.ConData
import com.raldelor.shiyi.bean.client.BehaviorRecordsBean
import com.raldelor.shiyi.bean.client.BrosingHistoryBean
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.client.ClientRecordBean
import com.raldelor.shiyi.bean.client.MatchLinkBBean
import com.raldelor.shiyi.bean.client.QueryResultReportBean
import com.raldelor.shiyi.bean.client.RelationNetWorkBean
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.bean.client.filtrate.UserInfoRecordBean
import com.raldelor.shiyi.bean.customer.InfoApplyBean
import com.raldelor.shiyi.bean.customer.InfoBean
import com.raldelor.shiyi.bean.customer.InfoExpBean
import com.raldelor.shiyi.bean.customer.InfoGroupBean
import com.raldelor.shiyi.bean.customer.InfoLuckyBean
import com.raldelor.shiyi.bean.customer.InfoSaleBean
import com.raldelor.shiyi.bean.customer.RecordBean
import com.raldelor.shiyi.bean.customer.TopBean
import com.raldelor.shiyi.bean.login.LoginBean
import com.raldelor.shiyi.bean.login.PhoneBean
import com.raldelor.shiyi.bean.manager.booking.BookingActiveBean
import com.raldelor.shiyi.bean.manager.booking.BookingDetailBean
import com.raldelor.shiyi.bean.manager.booking.BookingListBean
import com.raldelor.shiyi.bean.manager.booking.BookingProjectBean
import com.raldelor.shiyi.bean.manager.card.CardBean
import com.raldelor.shiyi.bean.manager.doctor.FindProjectsBean
import com.raldelor.shiyi.bean.manager.doctor.QueryDoctorListBean
import com.raldelor.shiyi.bean.manager.msg.MsgMassFilrateBean
import com.raldelor.shiyi.bean.manager.msg.MsgMassRecordBean
import com.raldelor.shiyi.bean.manager.msg.MsgSendStatisticalBean
import com.raldelor.shiyi.bean.manager.msg.MsgTemplateDetailBean
import com.raldelor.shiyi.bean.manager.msg.MsgTemplateListBean
import com.raldelor.shiyi.bean.manager.sms.QueryMessagesUseLogBean
import com.raldelor.shiyi.bean.manager.report.FindInteractiveRankingBean
import com.raldelor.shiyi.bean.manager.report.FindMarketingBriefingBean
import com.raldelor.shiyi.bean.manager.report.FindMarketingStatisticDetailBean
import com.raldelor.shiyi.bean.manager.report.FindSalesRecordBean
import com.raldelor.shiyi.bean.manager.report.NesChuanBArticleDetailBean
import com.raldelor.shiyi.bean.manager.report.QueryContactsDetailBean
import com.raldelor.shiyi.bean.manager.report.QueryMarketDetailBean
import com.raldelor.shiyi.bean.manager.report.QueryMarketReportBean
import com.raldelor.shiyi.bean.manager.report.QueryMyEmployeesMarketBean
import com.raldelor.shiyi.bean.manager.sms.QueryMessagePackageUseInfoBean
import com.raldelor.shiyi.bean.manager.sms.QueryMessageTemplateBean
import com.raldelor.shiyi.bean.manager.sms.QueryShortMessTemlDetail
import com.raldelor.shiyi.bean.manager.sms.SMSSendBeforeBean
import com.raldelor.shiyi.bean.mine.ApprovalInfoBean
import com.raldelor.shiyi.bean.mine.EmployeeInfoBean
import com.raldelor.shiyi.bean.mine.EmployeeListBean
import com.raldelor.shiyi.bean.mine.InviteByWechatBean
import com.raldelor.shiyi.bean.mine.MemberInfoBean
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean
import com.raldelor.shiyi.bean.mine.QueryassigendAccountListBean
import com.raldelor.shiyi.bean.mine.ZHGLBean
import com.raldelor.shiyi.bean.share.ArticleInformationDetailBean
import com.raldelor.shiyi.bean.share.ArticleInformationListBean
import com.raldelor.shiyi.bean.share.ProjectBoxDetailBean
import com.raldelor.shiyi.bean.share.ShareBean
import com.raldelor.shiyi.bean.share.ShareCustomArticleListBean
import com.raldelor.shiyi.bean.share.yimeirenevryday.BannerBean
import com.raldelor.shiyi.bean.share.yimeirenevryday.ChoicenessBean
import com.raldelor.shiyi.bean.share.yimeirenevryday.VideoDetailBean
import com.raldelor.shiyi.bean.share.yimeirenevryday.VideoItemBean
import com.raldelor.shiyi.bean.store.CommodityBean
import com.raldelor.shiyi.bean.store.GoodClassBean
import com.raldelor.shiyi.bean.store.GoodStatusBean
import com.raldelor.shiyi.bean.store.OrderBean
import com.raldelor.shiyi.bean.store.OrderDetBean
import com.raldelor.shiyi.bean.store.OrderDetailBean
import com.raldelor.shiyi.bean.store.OrderGoodBean
import com.raldelor.shiyi.bean.store.OrderListBeans
import com.raldelor.shiyi.bean.store.StoreHomeBean
import com.raldelor.shiyi.bean.store.StoreHomeListBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Retrofit implements this interface at runtime through a proxy, and the Retrofit instance must
 * have an RxJava 2 call adapter so that Observable return types work. Calling a method only builds
 * a cold Observable. The HTTP call runs on each subscription, so subscribing twice sends the
 * request twice.
 */
interface IApiCenter {

    @POST("/user-management/userManagement/changePassword")
    fun changePassword(@Body body: RequestBody): Observable<BaseBean>

    /**
     * The login response is decoded into LoginBean rather than the generic BaseBean.
     * retrievePassword further down uses the same bean, so one parsing path can serve both
     * responses.
     */
    @POST("/user-management/userManagement/userLogin")
    fun login(@Body body: RequestBody): Observable<LoginBean>

    @GET("/user-management/userManagement/findPhoneNoByuserNameOrPhoneNo")
    fun getUserPhone(@QueryMap params: Map<String, String>): Observable<PhoneBean>

    @POST("/user-management/userManagement/getLastVersion")
    fun getLastVersion(@QueryMap params: Map<String, String>): Observable<VersionBean>

    @GET("/user-management/im/getServerTime")
    fun getServerTime(@QueryMap params: Map<String, String>): Observable<BaseBean>

    @POST("/user-management/userManagement/regist/regist")
    fun register(@Body body: RequestBody): Observable<BaseBean>

    @POST("/user-management/userInfo/personalInfoQuery")
    fun personalInfoQuery(@Body body: RequestBody): Observable<UserBean>

    /**
     * This overload and the next one share a path. Kotlin picks between them by argument type: a
     * Map sends the fields as query parameters, and a RequestBody sends them as the body.
     * personalInfoUpdateAndFile below is a third variant that adds a multipart file.
     */
    @POST("/user-management/userInfo/personalInfoUpdate")
    fun personalInfoUpdate(@QueryMap params: Map<String, String>): Observable<BaseBean>

    @POST("/user-management/userInfo/personalInfoUpdate")
    fun personalInfoUpdate(@Body body: RequestBody): Observable<BaseBean>

    @POST("/user-management/uploadFile")
    fun uploadFile(@QueryMap map: Map<String, String>, @Body file: MultipartBody): Observable<BaseBean>

    @POST("/user-management/userInfo/personalInfoUpdate")
    fun personalInfoUpdateAndFile(@QueryMap params: Map<String, String>, @Body file: MultipartBody): Observable<BaseBean>

    @POST("/user-management/userInfo/saveUserFeedback")
    fun saveUserFeedback(@Body body: RequestBody): Observable<BaseBean>

    @GET("/user-management/accountManagement/queryassigendAccountList")
    fun queryassigendAccountList(@QueryMap params: Map<String, String>): Observable<QueryassigendAccountListBean>

    @GET("/user-management/accountManagement/queryChildAccounts")
    fun queryChildAccounts(@QueryMap params: Map<String, String>): Observable<EmployeeListBean>

    @POST("/user-management/accountManagement/inviteByWechat")
    fun inviteByWechat(@Body body: RequestBody): Observable<InviteByWechatBean>

    @POST("/user-management/marketReport/queryMyEmployeesMarket")
    fun queryMyEmployeesMarket(@Body bean: RequestBody): Observable<QueryMyEmployeesMarketBean>

    @GET("/user-management/marketReport/queryMarketReport")
    fun queryMarketReport(@QueryMap map: Map<String, String>): Observable<QueryMarketReportBean>

    @POST("/user-management/marketReport/queryMarketDetail")
    fun queryMarketDetail(@Body bean: RequestBody): Observable<QueryMarketDetailBean>

    @POST("/user-management/marketReport/queryContactsDetail")
    fun queryContactsDetail(@Body bean: RequestBody): Observable<QueryContactsDetailBean>

    /**
     * This call shares QueryContactsDetailBean with queryContactsDetail, so both endpoints can
     * feed code that expects that one bean shape.
     */
    @POST("/user-management/marketReport/queryCompanyContactsDetail")
    fun queryCompanyContactsDetail(@Body bean: RequestBody): Observable<QueryContactsDetailBean>

    @POST("/user-management/marketReport/queryCustReadInfo")
    fun queryCustReadInfo(@Body bean: RequestBody): Observable<NesChuanBArticleDetailBean>

    @GET("/user-management/radar/findMarketingStatisticDetail")
    fun findMarketingStatisticDetail(@QueryMap map: Map<String, String>): Observable<FindMarketingStatisticDetailBean>

    @GET("/user-management/radar/findMarketingBriefing")
    fun findMarketingBriefing(@QueryMap params: Map<String, String>): Observable<FindMarketingBriefingBean>

    @GET("/user-management/radar/findInteractiveRanking")
    fun findInteractiveRanking(@QueryMap params: Map<String, String>): Observable<FindInteractiveRankingBean>

    @GET("/user-management/sale/findSalesRecord")
    fun findSalesRecord(@QueryMap params: Map<String, String>): Observable<FindSalesRecordBean>

    // 短信作业
    @POST("/user-management/messageMarket/addMessageTemplate")
    fun addMessageTemplate(@Body body: RequestBody): Observable<BaseBean>

    /**
     * The response type is Any, so no bean binding applies. Callers get an untyped value and must
     * inspect or cast it themselves if they need any field.
     */
    @POST("/user-management/messageMarket/deleteMessageTemplate")
    fun deleteMessageTemplate(@Body body: RequestBody): Observable<Any>

    @POST("/user-management/messageMarket/queryMessagePackageUseInfo")
    fun queryMessagePackageUseInfo(@Body body: RequestBody): Observable<QueryMessagePackageUseInfoBean>

    @POST("/user-management/messageMarket/queryMessagesUseLog")
    fun queryMessagesUseLog(@Body body: RequestBody): Observable<QueryMessagesUseLogBean>

    @POST("/user-management/messageMarket/queryMessagesShopLog")
    fun queryMessagesShopLog(@Body body: RequestBody): Observable<Any>

    @POST("/user-management/messageMarket/queryMessageTemplate")
    fun queryMessageTemplate(@Body body: RequestBody): Observable<QueryMessageTemplateBean>

    @POST("/user-management/groupSent/beforeGroupSend")
    fun beforeGroupSend(@Body body: RequestBody): Observable<MsgMassFilrateBean>

    @POST("/user-management/groupSent/afterGroupSend")
    fun afterGroupSend(@Body body: RequestBody): Observable<BaseBean>

    @POST("/user-management/messageMarket/msgSendBefore")
    fun msgSendBefore(@Body body: RequestBody): Observable<SMSSendBeforeBean>

    @POST("/user-management/messageMarket/sendMessages")
    fun sendMessages(@Body bean: RequestBody): Observable<BaseBean>

    @POST("/user-management/messageMarket/queryShortMessTemlDetail")
    fun queryShortMessTemlDetail(@Body bean: RequestBody): Observable<QueryShortMessTemlDetail>

    // 群发
    @GET("/user-management/marketShow/findAdvert")
    fun findAdvert(@QueryMap param: Map<String, String>): Observable<Any>

    /**
     * The organization profile is read with a body here. The two update variants below pass their
     * fields as query parameters instead.
     */
    @POST("/user-management/marketShow/queryOrganizationInfo")
    fun queryOrganizationInfo(@Body bean: RequestBody): Observable<OrganizationInfoBean>

    /**
     * The doctor record is added or updated in two ways that target the same path. Use this
     * variant when an image is attached, and addOrUpdateDoctorNoImage when there is none. The
     * no-image variant sends only the query map and an empty body.
     */
    @POST("/user-management/marketShow/addOrUpdateDoctor")
    fun addOrUpdateDoctor(@QueryMap map: Map<String, String>, @Body file: MultipartBody): Observable<BaseBean>

    @POST("/user-management/marketShow/addOrUpdateDoctor")
    fun addOrUpdateDoctorNoImage(@QueryMap map: Map<String, String>): Observable<BaseBean>

    @POST("/user-management/marketShow/queryDoctorList")
    fun queryDoctorList(@Body bean: RequestBody): Observable<QueryDoctorListBean>

    @POST("/user-management/marketShow/deleteDoctor")
    fun deleteDoctor(@Body bean: RequestBody): Observable<BaseBean>

    /**
     * Same pattern as the doctor calls: this variant sends query parameters only, and
     * updateOrganizationInfoAndImg sends the same map plus a multipart image.
     */
    @POST("/user-management/marketShow/updateOrganizationInfo")
    fun updateOrganizationInfo(@QueryMap map: Map<String, String>): Observable<BaseBean>

    @POST("/user-management/marketShow/updateOrganizationInfo")
    fun updateOrganizationInfoAndImg(@QueryMap map: Map<String, String>, @Body file: MultipartBody): Observable<BaseBean>

    /**
     * The response is decoded straight into a list rather than a wrapper bean, so the endpoint's
     * top-level JSON must be an array. The declared MutableList lets callers edit the result in
     * place.
     */
    @GET("/data-base/project/findTProjects")
    fun findTProjects(@QueryMap params: MutableMap<String, String>): Observable<MutableList<FindProjectsBean>>


    /**
     * Same list-shaped decoding as findTProjects, against a different path under the same project
     * prefix.
     */
    @GET("/data-base/project/findProjects")
    fun findProjects(@QueryMap params: MutableMap<String, String>): Observable<MutableList<FindProjectsBean>>

    // 订单
    @GET("/user-management/goods/index")
    fun findallbrandcatgry(@QueryMap params: MutableMap<String, String>): Observable<StoreHomeBean>

    @GET("/user-management/goods/findClassifyByCategory")
    fun findGoodsClass(@QueryMap params: MutableMap<String, String>): Observable<GoodClassBean>

    @GET("/user-management/goods/findDetail")
    fun goodsdetail(@QueryMap params: MutableMap<String, String>): Observable<CommodityBean>

    /**
     * Goods are paged through a POST body rather than query parameters, unlike the GET calls just
     * above it.
     */
    @POST("/user-management/goods/findGoodsByPage")
    fun findgoods(@Body bean: RequestBody): Observable<StoreHomeListBean>

    @POST("/user-management/goodsOrder/MyOrderList")
    fun orderlist(@Body bodyParam: RequestBody): Observable<OrderListBeans>

    /**
     * Note the path: this order detail comes from the shopping/orderdetail path. findOrderDet
     * reads from goodsOrder/detail and decodes into OrderDetBean, so the two beans must not be
     * swapped.
     */
    @GET("/user-management/shopping/orderdetail/index")
    fun orderdetail(@QueryMap params: MutableMap<String, String>): Observable<OrderDetailBean>

    /**
     * The method name stands as written, but it posts to closeOrder. Its response is decoded into
     * the same GoodStatusBean that preorder returns.
     */
    @POST("/user-management/goodsOrder/closeOrder")
    fun findOrderCancle(@Body body: RequestBody): Observable<GoodStatusBean>

    /**
     * This POST carries only query parameters, so the request body is empty.
     */
    @POST("/user-management/shopping/orderdetail/receivinggoods")
    fun receivinggoods(@QueryMap params: MutableMap<String, String>): Observable<BaseBean>

    /**
     * This posts to confirmOrder and, like findOrderCancle, returns GoodStatusBean.
     */
    @POST("/user-management/goodsOrder/confirmOrder")
    fun preorder(@Body bean: RequestBody): Observable<GoodStatusBean>

    @GET("/user-management/goodsOrder/detail")
    fun findOrderDet(@QueryMap params: MutableMap<String, String>): Observable<OrderDetBean>

    @GET("/user-management/goodsOrder/index")
    fun order(@QueryMap params: MutableMap<String, String>): Observable<OrderGoodBean>

    @GET("/user-management/shopping/order/index")
    fun shoppingOrder(@QueryMap params: MutableMap<String, String>): Observable<OrderBean>

    @POST("/user-management/shopping/order/saveaddress")
    fun saveaddress(@Body bean: RequestBody): Observable<BaseBean>

    // 我的联系人
    @POST("/user-management/myContacts/queryOneContacts")
    fun queryOneContacts(@Body bean: RequestBody): Observable<ClientListBean>

    /**
     * The result is parsed into the same ClientListBean as queryOneContacts, so either endpoint
     * can feed the same contact list code.
     */
    @POST("/user-management/myContacts/queryOneContactsNew")
    fun queryOneContactsNew(@Body bean: RequestBody): Observable<ClientListBean>

    @POST("/user-management/myContacts/queryNetWork")
    fun queryNetWork(@Body bean: RequestBody): Observable<RelationNetWorkBean>

    @POST("/user-management/myContacts/queryResultReport")
    fun queryResultReport(@Body bean: RequestBody): Observable<QueryResultReportBean>

    /**
     * The result is decoded only into BaseBean. Any record payload beyond BaseBean's own fields is
     * not bound to a typed property.
     */
    @POST("/user-management/myContacts/queryCustomerMarketRecord")
    fun queryCustomerMarketRecord(@Body bean: RequestBody): Observable<BaseBean>

    @POST("/user-management/myContacts/queryBrowsingHistory")
    fun queryBrowsingHistory(@Body bean: RequestBody): Observable<BrosingHistoryBean>

    @POST("/user-management/myContacts/queryCustomerDetail")
    fun queryCustomerDetail(@Body bean: RequestBody): Observable<ClientRecordBean>

    @POST("/user-management/myContacts/updateCustomerDetail")
    fun updateCustomerDetail(@Body bean: RequestBody): Observable<BaseBean>

    @POST("/user-management/myContacts/queryBehaviorRecords")
    fun queryBehaviorRecords(@Body bean: RequestBody): Observable<BehaviorRecordsBean>

    @POST("/user-management/myContacts/findUserInfoRecord")
    fun findUserInfoRecord(@Body bean: RequestBody): Observable<UserInfoRecordBean>

    /**
     * The update result is untyped (Any) and is not mapped to a bean.
     */
    @POST("/user-management/myContacts/updateUserInfoRecord")
    fun updateUserInfoRecord(@Body bean: RequestBody): Observable<Any>


    // 客户详情
    @POST("/user-management/myContacts/findCusMarketingTrajectory")
    fun findClientRecord(@Body body: RequestBody): Observable<RecordBean>

    /**
     * This method and the four after it all post to findCusMarketingInfoDetail and differ only in
     * the bean the response is decoded into. The caller must pick the method whose bean matches
     * the kind of detail its request body asks for. Otherwise fields may fail to bind.
     */
    @POST("/user-management/myContacts/findCusMarketingInfoDetail")
    fun findClientDetLucky(@Body body: RequestBody): Observable<InfoLuckyBean>

    @POST("/user-management/myContacts/findCusMarketingInfoDetail")
    fun findClientDetSale(@Body body: RequestBody): Observable<InfoSaleBean>

    @POST("/user-management/myContacts/findCusMarketingInfoDetail")
    fun findClientDetExp(@Body body: RequestBody): Observable<InfoExpBean>

    @POST("/user-management/myContacts/findCusMarketingInfoDetail")
    fun findClientDetApply(@Body body: RequestBody): Observable<InfoApplyBean>

    @POST("/user-management/myContacts/findCusMarketingInfoDetail")
    fun findClientDetGroup(@Body body: RequestBody): Observable<InfoGroupBean>

    // 客户详情-顶部
    @POST("/user-management/myContacts/findCustomeDetails")
    fun findClientTop(@Body body: RequestBody): Observable<TopBean>


    // 客户详情-tab/info
    @POST("/user-management/myContacts/findCusMarketingInfo")
    fun findClientInfo(@Body body: RequestBody): Observable<InfoBean>

    // 营销预约
    @GET("/user-management/bespeak/queryBespeakInfoList")
    fun queryBespeakInfoList(@QueryMap params: MutableMap<String, String>): Observable<BookingListBean>

    /**
     * Booking updates go through a POST body. The three detail reads below are GETs on one shared
     * path.
     */
    @POST("/user-management/bespeak/updateBespeakInfo")
    fun updateBespeakInfo(@Body bean: RequestBody): Observable<BaseBean>

    /**
     * This method and the next two share queryBespeakInfoDetail and differ only in response type:
     * project, active and doctor beans. Each caller chooses the variant whose bean fits the detail
     * it is showing.
     */
    @GET("/user-management/bespeak/queryBespeakInfoDetail")
    fun queryBespeakInfoDetailProject(@QueryMap params: MutableMap<String, String>): Observable<BookingProjectBean>

    @GET("/user-management/bespeak/queryBespeakInfoDetail")
    fun queryBespeakInfoDetailActive(@QueryMap params: MutableMap<String, String>): Observable<BookingActiveBean>

    @GET("/user-management/bespeak/queryBespeakInfoDetail")
    fun queryBespeakInfoDetailDoctor(@QueryMap params: MutableMap<String, String>): Observable<BookingDetailBean>

    // 卡片包
    @POST("/user-management/businessCard/queryBusinessCard")
    fun queryBusinessCard(@Body body: RequestBody): Observable<CardBean>

    /**
     * The business card is saved through two variants on one path. This one sends only query
     * parameters and returns BaseBean. The image variant below returns CardBean, so the two
     * callers handle different result types.
     */
    @POST("/user-management/businessCard/addOrUpdateBusinessCard")
    fun addOrUpdateBusinessCard(@QueryMap map: Map<String, String>): Observable<BaseBean>

    @POST("/user-management/businessCard/addOrUpdateBusinessCard")
    fun addOrUpdateBusinessCardAndImg(@QueryMap map: Map<String, String>, @Body file: MultipartBody): Observable<CardBean>

    // 分享数据管理
    @POST("/user-management/createShare/queryShareArticles")
    fun queryShareArticles(@Body body: RequestBody): Observable<ArticleInformationListBean>

    @POST("/user-management/shareArticle/createShareArticle")
    fun createShareArticle(@Body body: RequestBody): Observable<BaseBean>

    /**
     * Advert templates are read, listed, searched, saved and deleted through the groupSent path.
     * Sending is the exception: sendAdvertTempl posts under the data-base prefix.
     */
    @POST("/user-management/groupSent/queryAdvertTempl")
    fun queryAdvertTempl(@Body bean: RequestBody): Observable<MsgTemplateDetailBean>

    /**
     * This is the query-only save of an advert template. addOrUpdateAdvertTemplAndImg targets the
     * same path and adds a multipart body for the image.
     */
    @POST("/user-management/groupSent/addOrUpdateAdvertTempl")
    fun addOrUpdateAdvertTempl(@QueryMap map: Map<String, String>): Observable<BaseBean>

    @POST("/user-management/groupSent/addOrUpdateAdvertTempl")
    fun addOrUpdateAdvertTemplAndImg(@QueryMap map: Map<String, String>, @Body body: MultipartBody): Observable<BaseBean>

    @POST("/user-management/groupSent/queryAdvertTemplList")
    fun queryAdvertTemplList(@Body bean: RequestBody): Observable<MsgTemplateListBean>

    /**
     * The search by template name returns the same MsgTemplateListBean as the plain list, so both
     * can be shown with one adapter type.
     */
    @POST("/user-management/groupSent/queryAdvertTemplByTemplName")
    fun queryAdvertTemplByTemplName(@Body bean: RequestBody): Observable<MsgTemplateListBean>

    @POST("/user-management/groupSent/queryAdvertSendRecord")
    fun queryAdvertSendRecord(@Body bean: RequestBody): Observable<MsgSendStatisticalBean>

    @POST("/user-management/groupSent/queryAdvertSendRecordList")
    fun queryAdvertSendRecordList(@Body bean: RequestBody): Observable<MsgMassRecordBean>

    @POST("/user-management/groupSent/deleteAdvertTempl")
    fun deleteAdvertTempl(@Body bean: RequestBody): Observable<BaseBean>

    /**
     * The send call lives under the data-base service prefix, not user-management, and its
     * response is untyped (Any).
     */
    @POST("/data-base/advertTempl/sendAdvertTempl")
    fun sendAdvertTempl(@Body bean: RequestBody): Observable<Any>

    // 朋友圈
    @GET("/user-management/shareArticle/findShareArticleList")
    fun findShareArticleList(@QueryMap param: Map<String, String>): Observable<ShareCustomArticleListBean>


    /**
     * Share creation returns ShareBean, while queryShareArticles under the same createShare path
     * returns an article list bean.
     */
    @POST("/user-management/createShare/createShares")
    fun createShares(@Body body: RequestBody): Observable<ShareBean>

    /**
     * This call and sendTemplateMessage go to the wechat-platform prefix on the same host. Because
     * the path starts with a slash, Retrofit resolves it from the host root.
     */
    @GET("/wechat-platform/sendMessage/sendTemplateFlage")
    fun sendTemplateFlage(@QueryMap map: Map<String, String>): Observable<Any>

    @POST("/wechat-platform/sendMessage/sendTemplateMessage")
    fun sendTemplateMessage(@Body bean: RequestBody): Observable<BaseBean>


    // 每日必备
    @POST("/data-base/article/getArticleHot")
    fun getArticleHot(@Body body: RequestBody): Observable<ChoicenessBean>

    /**
     * The recommended-article call shares ChoicenessBean with getArticleHot, so both feeds decode
     * identically.
     */
    @POST("/data-base/article/getArticleRommend")
    fun getArticleRommend(@Body body: RequestBody): Observable<ChoicenessBean>

    /**
     * The carousel list is fetched by GET with the map as query parameters. The response is
     * decoded into BannerBean.
     */
    @GET("/user-management/carousel/findAllByB")
    fun findAllByB(@QueryMap bean: MutableMap<String, String>): Observable<BannerBean>


    @GET("/data-base/article/findArticleByNo")
    fun findArticleByNo(@QueryMap param: MutableMap<String, String>): Observable<ArticleInformationDetailBean>

    /**
     * This call goes to the face-score prefix, the only call in this interface on that service
     * path.
     */
    @POST("/face-score/relation/matchLinkB")
    fun matchLinkB(@Body body: RequestBody): Observable<MatchLinkBBean>

    /**
     * The method name differs from the path: it reads im/findDialog and decodes the result into
     * ConData.
     */
    @GET("/user-management/im/findDialog")
    fun getConData(@QueryMap param: MutableMap<String, String>): Observable<ConData>

    @GET("/data-base/medicalProject/findMedicalProjectByMedicalProjectNo")
    fun findMedicalProjectByMedicalProjectNo(@QueryMap param: MutableMap<String, String>): Observable<ProjectBoxDetailBean>

    /**
     * Tag configuration is fetched with query parameters. The response is decoded into
     * FiltrateCommonBean.
     */
    @GET("/user-management/myContacts/getTagConfigs")
    fun getTagConfigs(@QueryMap param: MutableMap<String, String>): Observable<FiltrateCommonBean>

    @POST("/user-management/accountManagement/queryAccountDistributInfo")
    fun queryAccountDistributInfo(@Body body: RequestBody): Observable<ZHGLBean>

    @POST("/user-management/accountManagement/resetAccount")
    fun resetAccount(@Body body: RequestBody): Observable<BaseBean>

    /**
     * Video listing is paged through a POST body under the data-base prefix.
     */
    @POST("/data-base/video/findVideosPageByCon")
    fun findVideosPageByCon(@Body body: RequestBody): Observable<VideoItemBean>

    @POST("/data-base/video/getVideoByUserNoAndVideoNo")
    fun getVideoByUserNoAndVideoNo(@Body body: RequestBody): Observable<VideoDetailBean>

    /**
     * Saving a review and saving a fabulous both decode the reply into the same VideoDetailBean as
     * getVideoByUserNoAndVideoNo, so the caller receives video detail data in return.
     */
    @POST("/data-base/video/saveVideoReview")
    fun saveVideoReview(@Body body: RequestBody): Observable<VideoDetailBean>

    @POST("/data-base/video/saveVideoFabulous")
    fun saveVideoFabulous(@Body body: RequestBody): Observable<VideoDetailBean>

    /**
     * Employee info is read by GET with query parameters. The edit and add calls below post a body
     * instead.
     */
    @GET("/user-management/accountManagement/findUserInfo")
    fun findUserInfo(@QueryMap param: MutableMap<String, String>): Observable<EmployeeInfoBean>

    @POST("/user-management/accountManagement/updateEmployeeInfo")
    fun updateEmployeeInfo(@Body body: RequestBody): Observable<BaseBean>

    @POST("/user-management/accountManagement/addNewEmployee")
    fun addNewEmployee(@Body body: RequestBody): Observable<BaseBean>

    @GET("/user-management/accountManagement/queryMemberInfo")
    fun queryMemberInfo(@QueryMap param: MutableMap<String, String>): Observable<MemberInfoBean>

    @GET("/user-management/accountManagement/getApprovalInfo")
    fun getApprovalInfo(@QueryMap param: MutableMap<String, String>): Observable<ApprovalInfoBean>

    /**
     * This approval update returns only BaseBean. Callers read the updated state back with
     * getApprovalInfo if they need it.
     */
    @POST("/user-management/accountManagement/updateApprovalStatus")
    fun updateApprovalStatus(@Body body: RequestBody): Observable<BaseBean>

    /**
     * Password recovery decodes into LoginBean, the same type that login returns.
     */
    @POST("/user-management/userManagement/retrievePassword")
    fun retrievePassword(@Body body: RequestBody): Observable<LoginBean>

    @POST("/user-management/userInfo/updateWechat")
    fun updateWechat(@Body body: RequestBody): Observable<BaseBean>

    @POST("/user-management/userInfo/updatePhoneNo")
    fun updatePhoneNo(@Body body: RequestBody): Observable<BaseBean>

    @POST("/user-management/userManagement/insertApplyTry")
    fun funApplyUser(@Body body: RequestBody): Observable<BaseBean>

    /**
     * This registration step uploads user info as a multipart body, with the extra fields in the
     * query map.
     */
    @POST("/user-management/userManagement/regist/uploadUserInfo")
    fun uploadUserInfo(@QueryMap param: MutableMap<String, String>, @Body body: MultipartBody): Observable<BaseBean>

    /**
     * The registration SMS request is posted as a caller-built body and decoded into BaseBean.
     */
    @POST("/user-management/userManagement/regist/sendMsg")
    fun sendMsg(@Body body: RequestBody): Observable<BaseBean>


    /**
     * The companion members are reached through the interface name, with no Retrofit instance
     * needed.
     */
    companion object {
        // Retrofit requires a base URL that ends with a slash, which this one does. Every path
        // above starts with "/", so only this value's scheme and host take effect, and any path
        // segment in it would be ignored.
        const val baseUrl = "https://www.app.example/"

        private var token = ""

        fun setToken(token: String) {
            // The qualified name is needed because the parameter shadows the property. A bare
            // "token = token" would assign the parameter to itself and leave the property
            // unchanged.
            IApiCenter.Companion.token = token
        }

        // The stored token is ignored; the shared common token is returned when it is not blank.
        fun getToken(): String {
            // isNotBlank treats whitespace as empty. For example, a commonToken of "   " makes
            // this return "", while "abc" is returned unchanged.
            return if (CommonVariable.commonToken.isNotBlank()) CommonVariable.commonToken else ""
        }

    }

}
