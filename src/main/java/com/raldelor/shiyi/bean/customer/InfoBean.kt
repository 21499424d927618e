/*
 * Gathers a customer's integral and consumptionCunt values together with five nullable lists of
 * record types. Each list uses its own nested Serializable class. The paged beans in this package
 * reuse the same field sets for their list items, so changing a nested class here may call for the
 * matching change there.
 */
package com.raldelor.shiyi.bean.customer

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

class InfoBean : BaseBean(){

    /**
     * Non-null Int defaulting to 0, so an unset value reads as zero rather than null.
     */
    var integral:Int=0
    var consumptionCunt:Int=0
    var expenseCalendars: List<shopData>? = null
    var groupExpenseCalendars: List<groupData>? = null
    var cusExperienceCards: List<expData>?=null
    var drawRecords: List<luckyData>?=null
    var bespeakRecords: List<applyData>?=null

    /**
     * Every nested record class is Serializable, so single entries can go through Java
     * serialization apart from the enclosing bean.
     */
    class applyData:Serializable{
        var bespeakTime: Long? =null
        var title: String? =null
        var url: String? =null
    }

    class expData:Serializable{
        var receiveTime: Long? = null
        var status: String? =null
        var title: String? =null
        var goodsUrl: String? =null
    }
    class luckyData:Serializable{
        var createTime: Long? = null
        var iconUrl: String? =null
        var status: String? =null
        var title: String? =null
    }
    /**
     * Holds the same fields as shopData; money starts at 0.0 but can still be set to null.
     */
    class groupData:Serializable{
        var payTime: Long? = null
        var title: String? =null
        var hosMoney: String? =null
        var money: Double? =0.0
        var type: String? =null
        var goodsUrl: String? =null
        var goodsOrderNo: String? =null
    }

    class shopData:Serializable{

        var payTime: Long? = null
        var title: String? =null
        var hosMoney: String? =null
        var money: Double? =0.0
        var type: String? =null
        var goodsUrl: String? =null
        var goodsOrderNo: String? =null
    }
}
