/*
 * Builds one shared OkHttpClient on first use and hands out Retrofit proxies and small callback
 * helpers that all send through it. Every request on that client passes through
 * UserAgentInterceptor: it first moves the hosts in namedHosts onto baseUrl, then swaps scheme and
 * host for CommonVariable.domainName unless the path is in dieUrlList or isActive is set, and
 * finally adds token and userNo query parameters to non-GET JSON requests. Cookies from responses
 * go into a PersistentCookieStore and are sent back on later requests. The client must exist
 * before createApi runs; init builds it, and getUrl, post and postAndFile call initOkHttpClient
 * again if it is null.
 */
package com.raldelor.shiyi.network

import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.network.cookie.PersistentCookieStore
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.ToastUtil

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 类：RetrofitHelper
 */
object RetrofitHelper {
    /**
     * The shared client, set once by initOkHttpClient; createApi reads it with !! and throws if it
     * is still null, while the helper methods use ?. and skip the call.
     */
    var mOkHttpClient: OkHttpClient? = null

    /**
     * Paths the interceptor exempts from domain replacement. They are matched case-insensitively
     * against the request path with a leading slash and the query removed. The getter builds a
     * fresh list on every read.
     */
    val dieUrlList: MutableList<String>
        get() {
            val result = mutableListOf<String>()

            // 1 账号服务
            result.add("/user-management/userManagement/regist/sendMsg")// 注册获取手机验证码
            result.add("/user-management/userManagement/regist/regist")// 注册
            result.add("/user-management/userManagement/regist/uploadUserInfo")// 注册-上传用户头像和昵称
            result.add("/user-management/userManagement/userLogin")// 登录（应用内登录，非跳转登录）
            result.add("/user-management/userManagement/retrievePassword")// 找回密码
            result.add("/user-management/userManagement/changePassword")// 修改密码
            result.add("/user-management/userManagement/getversion")// 获取APP当前版本信息
            result.add("/user-management/userManagement/getLastVersion")// 获取APP最新版本信息
            result.add("/user-management/userInfo/personalInfoUpdate")// 个人信息更新或者新增
            result.add("/user-management/userInfo/updatePhoneNo")// 个人信息更新手机号
            result.add("/user-management/userInfo/updateWechat")// 个人信息更新微信
            result.add("/user-management/userInfo/saveUserFeedback")// 反馈与投诉保存
            result.add("/user-management/accountManagement/queryAccountDistributInfo")// 用户账户信息（账号分配角色，账号级别）
            result.add("/user-management/accountManagement/inviteByWechat")// 发送邀请到微信
            result.add("/user-management/accountManagement/getApprovalInfo")// 审批列表
            result.add("/user-management/accountManagement/updateApprovalStatus")// 处理审批
            result.add("/user-management/accountManagement/queryChildAccounts")// 查询员工列表
            result.add("/user-management/accountManagement/queryassigendAccountList")// 已分配名额
            result.add("/user-management/accountManagement/queryChildAccounts")// 查询子账号信息
            result.add("/user-management/accountManagement/addNewEmployee")// 添加成员信息
            result.add("/user-management/accountManagement/updateEmployeeInfo")// 员工信息修改
            result.add("/user-management/accountManagement/resetAccount")// 重置帐号
            result.add("/user-management/accountManagement/queryMemberInfo")// 查询用户信息
            result.add("/user-management/marketShow/queryOrganizationInfo")// 查询公司基础信息
            result.add("/user-management/marketShow/updateOrganizationInfo")// 保存企业信息
            result.add("/user-management/marketShow/findAdvert")// 查询广告列表

            // 2-1 文章服务
            result.add("/data-base/article/getArticleRommend")// 功能说明：查询文章（精选）
            result.add("/data-base/video/findVideosPageByCon")// 功能说明：条件查询精选视频
            result.add("/data-base/article/getArticleHot")// 功能说明：查询二级页面的文章（最热）
            result.add("/data-base/article/GetArticleHot")// 功能说明：根据文章的状态（文章精选、文章最热）、作者用户编号、标签分类查询
            result.add("/data-base/video/FindVideosPageByCon")// 功能说明：获取所有视频列表（视频最热）
            result.add("/data-base/video/SaveVideoReview")// 功能说明：保存视频评论
            result.add("/data-base/video/getVideoByUserNoAndVideoNo")// 功能说明：查询视频信息
            result.add("/data-base/video/saveVideoFabulous")// 功能说明：保存视频点赞

            // 3 订单中心

            result.add("/user-management/shopping/orderlist/index")// 非会员专享购物中心
            result.add("/user-management/shopping/findgoods");// 根据品牌分类id查询商品详情
            result.add("/user-management/shopping/findallbrandcatgry");// 查询所有品牌分类
            result.add("/user-management/shopping/goodsdetail/index");// 购物中心，根据ID查询商品详情
            result.add("/user-management/shopping/order/index");// 跳转购物中心 ——确认订单
            result.add("/user-management/shopping/order/preorder");// 提交订单
            result.add("/user-management/carousel/findAllByB");// 根据管理广告跳转页面，查询数据
            result.add("/user-management/goods/index");// 会员专享购物
            result.add("/user-management/goods/findGoodsByPage")// 分页模糊条件查询商品列表
            result.add("/user-management/goods/findClassifyByCategory")// 查询商品品牌种类
            result.add("/user-management/goods/findDetail")// 根据id查询商品详情列表
            result.add("/user-management/goodsOrder/index")// 商品订单首页
            result.add("/user-management/shopping/order/saveaddress")// 商品订单保存收货地址信息
            result.add("/user-management/goodsOrder/confirmOrder")// 确认订单
            result.add("/user-management/goodsOrder/MyOrderList")// 我的订单列表
            result.add("/user-management/goodsOrder/detail")// 订单详情（带出待支付页面）
            result.add("/user-management/goodsOrder/closeOrder")// 关闭订单（带出删除页面）
            result.add("/user-management/shopping/orderdetail/index")// 跳转查看物流页面
            result.add("/user-management/shopping/orderdetail/receivinggoods")// 确认收货

            return result
        }

    /**
     * Runs on first access to the object, so the client exists before center or any helper is
     * used.
     */
    init {
        initOkHttpClient()
    }

    /** The server's address. The system property shiyi.api.base points it elsewhere (the stand-in). */
    val baseUrl: String
        get() = System.getProperty("shiyi.api.base", "https://www.app-backend.example/")

    /** The addresses that the code names; requests to them go to baseUrl. */
    private val namedHosts = listOf("https://www.app-backend.example/", "https://www.app.example/", "https://api.example/")

    /**
     * Each read builds a new Retrofit and a new proxy over the shared client, aimed at the value
     * baseUrl has at that moment.
     */
    val center: IApiCenter
        get() = createApi(IApiCenter::class.java, baseUrl)

    /**
     * While true, the next request through the interceptor keeps its own host. The interceptor
     * sets it back to false on every request that reaches that step, whether the rewrite succeeds
     * or throws.
     */
    var isActive = false

    /**
     * 创建Retrofit实例<br/>
     *
     * @param clazz 定义好的Retrofit service接口;
     * @param baseUrl 根目录Url
     * @return 为service接口创建的代理对象
     */
    private fun <T> createApi(clazz: Class<T>, baseUrl: String): T {
        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names.
        val gson = GsonBuilder()
                .setLenient()
                .create()
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
        // Retrofit asks converter factories in the order they were added, so Gson is consulted
        // before scalars.
        return builder.client(mOkHttpClient!!)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(clazz)
    }

    /**
     * 初始化OkHttpClient<br/>
     */
    private fun initOkHttpClient() {

        // Double-checked locking: the outer check skips the lock once the client exists, and the
        // inner check stops two threads that both passed the outer check from building two
        // clients.
        if (mOkHttpClient == null) {
            synchronized(RetrofitHelper::class.java) {
                if (mOkHttpClient == null) {
                    val cacheFile = File(BaseApplication.getInstance().cacheDir, "HttpCache")
                    // 1024 * 1024 * 10 = 10,485,760 bytes of disk cache, under cacheDir/HttpCache.
                    val cache = Cache(cacheFile, (1024 * 1024 * 10).toLong())
                    mOkHttpClient = OkHttpClient.Builder().apply {
                        cache(cache)
                        followRedirects(false) // 禁止OkHttp自动重定向
                        followSslRedirects(false)// 禁止OkHttp自动进行ssl重定向
                        connectTimeout(15, TimeUnit.SECONDS)
                        writeTimeout(15, TimeUnit.SECONDS)
                        readTimeout(15, TimeUnit.SECONDS)
                        //添加自定义拦截器：替换请求域名，并为json请求追加token等参数
                        addInterceptor(UserAgentInterceptor())
                        // The jar is created with the client, so its cookie store is opened once.
                        cookieJar(CookiesManager())
                        retryOnConnectionFailure(true)
                        hostnameVerifier(OkHostnameVerifier.INSTANCE)
                    }.build()
                }
            }
        }
    }

    /**
     * 替换请求域名，并为json请求追加token与userNo参数的自定义拦截器
     *
     */
    private class UserAgentInterceptor : Interceptor {

        /**
         * Steps run in a fixed order: host mapping, exemption check, domain swap, then the GET and
         * content-type filters, then token injection. Each step reads the request the previous
         * step produced.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var originalRequest = chain.request()
            val namedUrl = originalRequest.url().toString()
            // The first matching prefix is replaced by baseUrl, and path and query are kept. A URL
            // starting with none of the hosts is left unchanged.
            namedHosts.firstOrNull { namedUrl.startsWith(it) }?.let {
                originalRequest = originalRequest.newBuilder().url(baseUrl + namedUrl.substring(it.length)).build()
            }

            // 过滤异常接口
            val fullUrl = originalRequest.url().toString()
            // Removes baseUrl to get the relative path. For example, baseUrl +
            // "user-management/userManagement/userLogin?x=1" yields resultUrl
            // "/user-management/userManagement/userLogin". A URL on another host keeps its full
            // text and so matches no entry.
            val realUrl = fullUrl.replace(baseUrl, "")
            val list = realUrl.split("?")

            // split always returns at least one element, so the first branch is taken, and any
            // query after the first "?" is cut off.
            val resultUrl: String = if (list.isNotEmpty()) {
                if (realUrl.contains("?")) {
                    "/" + list[0]
                } else {
                    "/$realUrl"
                }
            } else {
                "/$realUrl"
            }

            val dieUrlList = RetrofitHelper.dieUrlList
            // Matching ignores case, so "/data-base/article/getarticlehot" matches both the
            // getArticleHot and GetArticleHot entries.
            val dieList = dieUrlList.mapNotNull {
                if (resultUrl.toLowerCase() == it.toLowerCase()) {
                    it
                } else {
                    null
                }
            }
            // isDie ends up true when at least one entry matched.
            var isDie = false
            for (url in dieList) {
                isDie = true
            }
            val domainName = CommonVariable.domainName
            try {
                // 非过滤接口按配置的域名替换请求地址
                if (!isDie && !isActive && !domainName.isBlank()) {
                    val domainList = domainName.split("://")
                    val webList = domainList[1].split("/")
                    LogUtil.e("网络请求替换域名前==>${originalRequest.url()}")
                    LogUtil.e("网络请求替换域名==>$domainName")
                    val builder =
                        originalRequest.url().newBuilder().scheme(domainList[0]).host(webList[0])
                    originalRequest =
                        originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body())
                            .url(builder.build()).build()
                }
                isActive = false
            } catch (e: Exception) {
                e.printStackTrace()
                isActive = false
            }

            // Any method whose lower-cased name contains "get" goes straight on without token or
            // userNo.
            if (originalRequest.method().toLowerCase().contains("GET".toLowerCase())) {
                LogUtil.e("GET网路请求==>${originalRequest.url()}")
                return chain.proceed(originalRequest)
            }
            // subtype is the part after the slash, so "application/json; charset=utf-8" gives
            // "json". Requests with no body, form bodies and multipart bodies pass through
            // unchanged.
            val mediaType = originalRequest.body()?.contentType()?.subtype()
            LogUtil.e("旧网路请求==>${originalRequest.url()}")
            if (mediaType == null || mediaType != "json") {
                return chain.proceed(originalRequest)
            }
            // token and userNo go into the query string and the body is forwarded untouched. When
            // CommonVariable.user is null, OkHttp writes userNo as a name with no value.
            val builder = originalRequest.url()
                    .newBuilder()
                    .scheme(originalRequest.url().scheme())
                    .host(originalRequest.url().host())
                    .addQueryParameter("token", IApiCenter.getToken())
                    .addQueryParameter("userNo", CommonVariable.user?.userNo)
            val request = originalRequest.newBuilder()
                    .method(originalRequest.method(), originalRequest.body())
                    .url(builder.build())
                    .build()
            // token不写入日志
            LogUtil.e("新网路请求==>${request.url().newBuilder().setQueryParameter("token", "***").build()}")
            // Asking the source for Long.MAX_VALUE bytes buffers the whole body before the
            // response returns. Buffering does not consume it, so callers can still read it.
            val response = chain.proceed(request)
            val source = response.body()?.source()
            source?.request(java.lang.Long.MAX_VALUE)
            return response
        }
    }

    /**
     * cookie管理简单实现
     */
    private class CookiesManager : CookieJar {
        /**
         * Null or empty lists are not passed to the store.
         */
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>?) {
            if (cookies != null && cookies.isNotEmpty()) {
                cookieStore.add(url, cookies)
            }
        }

        /**
         * Returns whatever the persistent store holds for this URL.
         */
        override fun loadForRequest(url: HttpUrl): List<Cookie>? {
            return cookieStore[url]
        }

        val cookieStore = PersistentCookieStore(BaseApplication.getInstance())

    }

    /**
     * 构建上传文件的MultipartBody.Part
     */
    fun prepareFilePart(partName: String, path: String): MultipartBody.Part {
        // The file is read when the body is written, not here. The part carries partName as its
        // field and the file's own name as its filename.
        val file = File(path)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        return MultipartBody.Part.createFormData(partName, file.name, fileBody)
    }

    /**
     * GET请求，结果以字符串回调
     */
    fun getUrl(url: String, anyMap: Map<String, Any>, success: (result: String) -> Unit) {

        // Rebuilds the shared client if it is missing; the same guard appears in post and
        // postAndFile.
        if (mOkHttpClient == null) {
            initOkHttpClient()
        }

        // 设置参数
        val gson = Gson()
        val jsonParams = gson.toJson(anyMap)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams)
        val urlBuilder = HttpUrl.parse(url)?.newBuilder()
        // Each value is sent as its toString, so mapOf("page" to 1) adds "?page=1" to the URL.
        for ((key, value) in anyMap) {
            urlBuilder?.addQueryParameter(key, value.toString())
        }
        val request = Request.Builder()
                .url(urlBuilder?.build()?.toString() ?: url)
                .get()
                .build()

        val call = mOkHttpClient?.newCall(request)

        // Both callbacks run on an OkHttp thread, not the main thread. On failure the error is
        // only logged and success is never called.
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                LogUtil.d("请求异常/${e}")
            }

            override fun onResponse(call: Call?, response: Response?) {
                // string() reads the whole body. A non-2xx response still reaches success with its
                // body, and a missing body gives "".
                val result = response?.body()?.string()
                success(result ?: "")
            }
        })
    }

    /**
     * 以JSON提交参数的POST请求，结果以字符串回调
     */
    fun post(url: String, anyMap: Map<String, Any>, success: (result: String) -> Unit) {

        if (mOkHttpClient == null) {
            initOkHttpClient()
        }

        // 设置参数
        val gson = Gson()
        // The map is serialized to a JSON body. Because its subtype is json, the interceptor also
        // appends token and userNo to the URL.
        val jsonParams = gson.toJson(anyMap)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams)
        val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

        val call = mOkHttpClient?.newCall(request)

        call?.enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                ToastUtil.showToast(e.toString())
            }

            // As in getUrl, success runs on an OkHttp thread and receives the body of any status
            // code.
            override fun onResponse(call: Call?, response: Response?) {
                val result = response?.body()?.string()
                success(result ?: "")
            }
        })
    }

    /**
     *
     * @param fileName  上传的字段
     * @param fileName2 上传的字段
     * multipartBody.builder() 可以添加子值
     */
    fun postAndFile(
        url: String,
        anyMap: Map<String, String>,
        success: (result: String) -> Unit,
        fileName: String,
        file: File,
        fileName2: String = "",
        file2: File? = null
    ) {
        // FORM sets the multipart/form-data content type. The interceptor therefore adds no token
        // to this request.
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
        // file

        if (mOkHttpClient == null) {
            initOkHttpClient()
        }

        // The first file part is always added; the second is added only when fileName2 is
        // non-empty and file2 is present.
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        multipartBody.addFormDataPart(fileName, file.name, fileBody)
        if (fileName2.isNotEmpty() && file2 != null) {
            val fileBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), file2)
            multipartBody.addFormDataPart(fileName2, file2.name, fileBody2)
        }

        // 设置参数
        for ((key, value) in anyMap) {
            // Text fields come after the file parts in the body, in the map's iteration order.
            multipartBody.addFormDataPart(key, value)
        }

        val request = Request.Builder()
                .url(url)
                .post(multipartBody.build())
                .build()

        val call = mOkHttpClient?.newCall(request)

        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp calls back on its own thread; a toast needs the main one.
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    Toast.makeText(BaseApplication.getInstance().applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // success runs on OkHttp's thread, so a caller that touches views must switch to
                // the main thread itself.
                val result = response?.body()?.string()
                success(result ?: "")
            }
        })
    }

}
