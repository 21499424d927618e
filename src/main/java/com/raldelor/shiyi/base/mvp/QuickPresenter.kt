/*
 * Collects request parameters in a shared map, sends them through a caller-supplied call, and
 * routes the reply to the attached view or to a callback. The map is seeded with the session token
 * and user number at construction and again after every send, so callers chain add() and then call
 * one of post, get or postAndFile. post sends the map as a JSON body, get turns each value into a
 * string, and postAndFile sends the strings beside a multipart body built with createMultipartBody
 * and addFile. uploadFile works apart from the map and reports a string result that is empty on
 * any failure.
 */
package com.raldelor.shiyi.base.mvp

import com.google.gson.Gson
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.module.chat.bean.UploadFileBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.applySchedulers
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.FileNotFoundException

class QuickPresenter : BasePresenter<IBaseView>() {

    /**
     * Pending parameters for the next request. A later add() with the same key overwrites the
     * earlier value, and the map is emptied and re-seeded after each send.
     */
    private val anyMap = mutableMapOf<String, Any>()
    /**
     * Holds the parts added between createMultipartBody and postAndFile; null means no multipart
     * request is being prepared.
     */
    private var mMultipartBodyBuilder: MultipartBody.Builder? = null

    init {
        // Seeds the token and user number so a new presenter already carries them.
        init()
    }

    fun init(): QuickPresenter {
        // An empty token is left out of the map rather than sent as an empty value.
        if (CommonVariable.token.isNotEmpty()) {
            anyMap["token"] = CommonVariable.token
        }
        if (CommonVariable.user != null) {
            // The !! throws if the user exists but its userNo is null.
            anyMap["userNo"] = CommonVariable.user?.userNo!!
        }

        return this
    }
    /**
     * 添加基础数据
     */
    fun add(key: String, value: Any): QuickPresenter {
        anyMap[key] = value
        return this
    }


    /**
     * post 提交map数据
     */
    fun post(
        call:
            ((body: RequestBody) -> Observable<*>)
    ) {
        // The map is serialized here, before the call runs, so clearing it further down does not
        // change this request's body.
        val req = Gson().toJson(anyMap)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            req
        )

        call(requestBody)
            .applySchedulers()
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    // Only BaseBean replies are checked with isSuccess(). Any other reply type
                    // counts as a success and is passed on unchanged.
                    if (t is BaseBean) {
                        if (t.isSuccess()) {
                            mvpView?.onSuccess(t)
                        } else {
                            mvpView?.onFailed(t.failureDetail)
                        }
                    } else {
                        mvpView?.onSuccess(t)
                    }
                }
            })
        // This runs right after subscribing, not when the reply arrives, so parameters added from
        // now on belong to the next request; init() puts the token and userNo back.
        anyMap.clear()
        init()
    }

    /**
     * Same as the post above, but a successful reply goes to success instead of the view's
     * onSuccess; failures still go to onFailed.
     */
    fun post(call: (body: RequestBody) -> Observable<*>, success: (t: Any) -> Unit) {
        val req = Gson().toJson(anyMap)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            req
        )

        call(requestBody)
            .applySchedulers()
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    if (t is BaseBean) {
                        if (t.isSuccess()) {
                            success(t)
                        } else {
                            mvpView?.onFailed(t.failureDetail)
                        }
                    } else {
                        success(t)
                    }
                }
            })
        anyMap.clear()
        init()
    }

    /**
     * get请求form表单提交
     */
    fun get(call: (body: MutableMap<String, String>) -> Observable<*>) {
        val requestBody = mutableMapOf<String, String>()
        // Values that are not strings use their toString() form, for example the Int 3 becomes
        // "3".
        anyMap.forEach { t, any ->
            requestBody[t] =
                if (any is String) {
                    any
                } else {
                    any.toString()
                }
        }
        call(requestBody)
            .applySchedulers()
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    if (t is BaseBean) {
                        if (t.isSuccess()) {
                            mvpView?.onSuccess(t)
                        } else {
                            mvpView?.onFailed(t.failureDetail)
                        }
                    } else {
                        mvpView?.onSuccess(t)
                    }
                }
            })
        anyMap.clear()
        init()
    }

    /**
     * Callback variant of get; failed BaseBean replies still reach the view's onFailed.
     */
    fun get(call: (body: MutableMap<String, String>) -> Observable<*>, success: (t: Any) -> Unit) {
        val requestBody = mutableMapOf<String, String>()
        anyMap.forEach { t, any ->
            requestBody[t] =
                if (any is String) {
                    any
                } else {
                    any.toString()
                }
        }
        call(requestBody)
            .applySchedulers()
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    if (t is BaseBean) {
                        if (t.isSuccess()) {
                            success(t)
                        } else {
                            mvpView?.onFailed(t.failureDetail)
                        }
                    } else {
                        success(t)
                    }
                }
            })
        anyMap.clear()
        init()
    }

    /**
     * 上传文件
     */
    fun postAndFile(call: (params: Map<String, String>, file: MultipartBody) -> Observable<*>) {
        // postAndFile needs createMultipartBody() to have been called first. The map is reset
        // before throwing, so parameters from a failed attempt do not carry into the next request.
        if (mMultipartBodyBuilder == null) {
            anyMap.clear()
            init()
            throw KotlinNullPointerException("mMultipartBodyBuilder is Null")
        }
        val params = mutableMapOf<String, String>()
        anyMap.forEach { k, v ->  params[k]= v.toString() }
        // FORM makes the built body multipart/form-data.
        mMultipartBodyBuilder?.setType(MultipartBody.FORM)

        val file = mMultipartBodyBuilder!!.build()

        call(params, file)
            .applySchedulers()
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    // The reply must be a BaseBean here; any other type fails this cast inside
                    // onComplete.
                    t as BaseBean
                    if (t.isSuccess()) {
                        mvpView?.onSuccess(t)
                    } else {
                        mvpView?.onFailed(t.failureDetail)
                    }
                }
            })

        // Dropping the builder means the next file upload must start again with
        // createMultipartBody().
        mMultipartBodyBuilder = null
        anyMap.clear()
        init()
    }

    /**
     * 上传文件
     */
    fun postAndFile(
        call: (params: Map<String, String>, file: MultipartBody) -> Observable<*>,
        success: (t: Any) -> Unit
    ) {
        // Callback variant; it has the same builder requirement and the same reset before throwing
        // as the first postAndFile.
        if (mMultipartBodyBuilder == null) {
            anyMap.clear()
            init()
            throw KotlinNullPointerException("mMultipartBodyBuilder is Null")
        }
        mMultipartBodyBuilder?.setType(MultipartBody.FORM)
        val params = mutableMapOf<String, String>()

        anyMap.forEach { k, v ->  params[k]= v.toString() }

        val file = mMultipartBodyBuilder!!.build()

        call(params, file)
            .applySchedulers()
            .subscribe(object : MyObserver<IBaseView>(mvpView, mDisposables) {
                override fun onComplete(t: Any) {
                    t as BaseBean
                    if (t.isSuccess()) {
                        success(t)
                    } else {
                        mvpView?.onFailed(t.failureDetail)
                    }
                }
            })

        mMultipartBodyBuilder = null
        anyMap.clear()
        init()
    }

    /**
     * 添加文件
     */
    fun addFile(partName: String, path: String): QuickPresenter {
        val file = File(path)
        //文件不存在时直接抛出异常
        if (!file.exists())
            // A missing path stops the chain before any part is added.
            throw FileNotFoundException("文件不存在")
        val mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // If createMultipartBody() was not called, the ?. call skips this part without any error,
        // and the file is never sent.
        mMultipartBodyBuilder?.addFormDataPart(partName, file.name, mRequestBody)
        return this
    }

    /**
     *创建新的 MultipartBody 构建器
     */
    fun createMultipartBody(): QuickPresenter {
        // Replaces any earlier builder, discarding the parts added to it.
        mMultipartBodyBuilder = MultipartBody.Builder()
        return this
    }

    /**
     * 创建文件
     */
    private fun prepareFilePart(partName: String, file: File): MultipartBody.Part {

        //1.创建RequestBody
        val mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        //2.通过RequestBody 、服务器定义的文件key 以及创建文件名称来封装FormData
        return MultipartBody.Part.createFormData(partName, file.name, mRequestBody)
    }

    /**
     * 上传文件
     */
    fun uploadFile(
        filePath: String, success: (url: String) -> Unit
    ) {

        // This upload uses its own fixed parameters from paramsFactory, not the shared map, so
        // earlier add() calls have no effect on it.
        val params = paramsFactory
            .add("userType", "BOSS")
            .add("organizationType", "PER")
            .buildStrMap()

        val url = CommonVariable.domainName + "/user-management/upload"
        // The file is sent under the part name "file", and the reply text arrives in the lambda as
        // it.
        RetrofitHelper.postAndFile(
            url, params, {
                try {
                    // The !! turns a null parse result into an exception, which the catch below
                    // reports as an empty result.
                    val uploadFileBean = GsonUtil.GsonToBean(it, UploadFileBean::class.java)!!
                    LogUtil.e("上传结果==>" + GsonUtil.GsonString(uploadFileBean))
                    if (uploadFileBean.isSuccess()) {
                        // A successful reply with no o also yields an empty string, so callers
                        // must read "" as no result.
                        success(uploadFileBean.o ?: "")
                    } else {
                        success("")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.printStackTrace()
                    // Any parse or reply error is reported the same way as a failed upload, with
                    // success("").
                    success("")
                }


            }, "file", File(filePath)
        )
    }
}
