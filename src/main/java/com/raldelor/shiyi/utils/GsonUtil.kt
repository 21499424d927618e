package com.raldelor.shiyi.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson helpers. The companion members are called from Java as GsonUtil.Companion.x, and the
 * instance one through new GsonUtil().
 */
class GsonUtil {

    fun <T> gsonToBean(json: String, cls: Class<T>): T = gson.fromJson(json, cls)

    companion object {
        private val gson: Gson = GsonBuilder().setLenient().create()

        fun <T> GsonToBean(json: String?, cls: Class<T>): T? =
            if (json.isNullOrEmpty()) null else try {
                gson.fromJson(json, cls)
            } catch (e: Exception) {
                LogUtil.e("GsonUtil", e.message)
                null
            }

        fun GsonString(any: Any?): String = gson.toJson(any)

        fun anyToJsonStr(any: Any?): String = gson.toJson(any)
    }
}
