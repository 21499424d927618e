/*
 * Holds app-wide constants and mutable process-wide state in one object, plus helpers that turn
 * server codes into Chinese display labels. The role, feature and marketing statistics codes are
 * plain strings for comparison elsewhere. Each mapping helper checks a fixed set of codes and
 * falls back to a default label when none matches. The vars (user, tokens, flags) are global state
 * that any caller can read or overwrite.
 */
package com.raldelor.shiyi.base

import com.raldelor.shiyi.bean.UserBean

object CommonVariable {

    const val T_ORG = "ORG"// 医院
    const val T_Director = "DIRECTOR"// 总监
    const val T_Adviser = "ADVISER"// 顾问
    const val T_PER = "PER"// 个人
    const val T_BOSS = "BOSS"// BOSS

    const val A_NMDP = "ANON" // 匿名打赏
    const val A_GRXP = "CHART" // 个人形谱
    const val A_GXPP = "RELATION" // 关系匹配
    const val A_MXL = "YIMEIMAIKE"
    const val A_YMBK = "YIMEIBAIKE"
    const val A_YZDF = "FACE_TEST" // 颜值测
    const val A_YZPK = "FACE_PK"
    const val A_SPORT = "SPORT" // 记步赚钱 
    
    const val LOGIN_AGAIN = "-100"

    const val intent_pageType = "intent_pageType"

    var user: UserBean? = null

    /**
     * Java callers see this getter as isAppBack() instead of getAppBack().
     */
    @get:JvmName("isAppBack")
    var appBack = true

    var ALIAS = 1122
    
    var life = false

    /**
     * Returns the life field, giving Java callers an isLife() method.
     */
    fun isLife() = life

    var token = ""

    var commonToken = ""

    var domainName = ""

    var shake = true
    var tones = true

    enum class PageEditType { Add, Display, Edit }

    enum class MsgTemplateType { Text, Img }

    /**
     * Any other type, including T_ORG, T_PER and T_Adviser, falls back to "顾问".
     */
    fun nameWithServerUserType(type: String): String {
        var name = "顾问"
        when (type) {
            T_BOSS -> name = "BOSS"
            T_Director -> name = "总监"
        }
        return name
    }

    /**
     * Unknown statuses, for example "XX", are reported as "待收货".
     */
    fun orderType(status: String): String {
        var type = "待收货"
        when (status) {
            "QR" -> type = "已收货"
            "TK" -> type = "退款"
        }
        return type
    }

    /**
     * Unknown codes pass through unchanged, so "Z" returns "Z" and null returns null.
     */
    fun bookingType(status: String? =""): String? {
        var newStatus = status
        when (status) {
            "I" -> newStatus = "未确认"
            "T" -> newStatus =  "已确认"
            "D" -> newStatus = "已过期"
        }
        return newStatus
    }

    const val MarketingStatistics_COMMODITY = "COMMODITY"
    const val MarketingStatistics_PROJECT = "PROJECT"

    const val MarketingStatistics_EXPE_CARD = "EXPE_CARD"

    const val MarketingStatistics_DOCTOR = "DOCTOR"
    const val MarketingStatistics_CASE = "CASE"
    

    const val MarketingStatistics_ARTICLE = "ARTICLE"
    const val MarketingStatistics_BUS_CARD = "BUS_CARD"
    const val MarketingStatistics_Luck_Draw = "LUCK_DRAW"
    const val MarketingStatistics_GROUP = "GROUPPRODUCT" 
    const val MarketingStatistics_CONSULTATION = "CONSULTATION"

    const val MarketingStatistics_ACTIVITY = "ACTIVITY"


    /**
     * Null, the default empty string and unmatched input map to "全部"; the branches repeat the
     * MarketingStatistics_ literals, so a changed constant must be changed here too.
     */
    fun marketingStatisticsTypeToDesc(str: String? = ""): String {
        var newStr = "全部"
        when (str) {
            "COMMODITY" -> newStr = "商品"
            "PROJECT" -> newStr = "预约项目"
            "DOCTOR" -> newStr = "预约医生"
            "CASE" -> newStr = "案例"
            "ARTICLE" -> newStr = "浏览文章"
            "BUS_CARD" -> newStr = "查看名片"
            "LUCK_DRAW" -> newStr = "抽奖"
            "GROUPPRODUCT" -> newStr = "团购商品"
            "CONSULTATION" -> newStr = "咨询"
            "EXPE_CARD" -> newStr = "体验卡"
            "ACTIVITY" -> newStr = "预约活动"
        }
        return newStr
    } 


    /**
     * The when compares with equals against Int literals, so only Int values 1 to 9 match; a Long
     * 3L or Double 3.0 is not equal to Int 3 and yields "零度".
     */
    fun getUserNodeDuStr(userNode: Number): String {
        return when (userNode) {
            1 -> "一度"
            2 -> "二度"
            3 -> "三度"
            4 -> "四度"
            5 -> "五度"
            6 -> "六度"
            7 -> "七度"
            8 -> "八度"
            9 -> "九度"
            else -> "零度" 
        }
    }
}
