package com.raldelor.shiyi.base.mvp

import com.google.gson.Gson
import com.raldelor.shiyi.base.CommonVariable
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Collects request parameters, seeded with the session's token and userNo as QuickPresenter's
 * are, and builds them into a JSON body or a map of strings for a multipart form.
 */
class ParamsFactory {

    private val anyMap = mutableMapOf<String, Any>()

    init {
        if (CommonVariable.token.isNotEmpty()) {
            anyMap["token"] = CommonVariable.token
        }
        CommonVariable.user?.userNo?.let { anyMap["userNo"] = it }
    }

    fun add(key: String, value: Any): ParamsFactory {
        anyMap[key] = value
        return this
    }

    fun buildRequestBody(): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(anyMap))

    fun buildStrMap(): Map<String, String> = anyMap.mapValues { it.value.toString() }
}
