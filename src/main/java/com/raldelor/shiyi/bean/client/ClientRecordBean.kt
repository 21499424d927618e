/*
 * Holds a user profile record with contact, account, location and time fields, plus an untyped
 * prefix name; its only logic turns the economic power code into a display label.
 */
package com.raldelor.shiyi.bean.client

import com.raldelor.shiyi.base.entity.BaseBean

class ClientRecordBean : BaseBean() {

    var user: UserBean? = null
    var prefixName: Any? = null

    class UserBean {
        var userType: String? = null//客户类型
        var userNo: String? = ""//用户编号
        var phoneNo: String? = ""//手机号
        var prefixUserNo: String? = null//前缀
        var importanceTag: String? = null//重要标识
        var customerRemarks: String? = null//客户备注
        var openid: String? = ""//openid
        var unionid: String? = null//unionid
        var nickname: String? = ""//昵称
        var sex: String? = ""//性别
        var province: String? = ""//省
        var city: String? = ""//市
        var headimgurl: String? = ""//头像地址
        var userName: String? = ""//用户名
        var userPassword: String? = null//密码
        /**
         * Non-null, so a missing time reads as 0.
         */
        var createTime: Long = 0//创建时间
        var updateTime:Long = 0//更新时间
        var deleteInd: String? = null//删除标识
        var letterOrder: Any? = null//首字母
        var bindingPhoneTime: Any? = null//绑定手机时间
        var startDate: Any? = null//开始时间
        var endDate: Any? = null//结束时间
        var tag: Any? = null//标签
        var region: Any? = null//地域
        var userNode: Any? = null//userNode
        var expire:String? = null//过期
        var token:String? = null//token
        var organizationNo: Any? = null//组织编号
        var birthday:String?="" //生日
        var economicPower:String?=""//经济实力
        var firstLoginFlag:String?=""
        var name:String?=""//名字

        /**
         * Starts from economicPower, or "" when it is null, then replaces the codes NOTHING, HIGH,
         * MIDDLE and LOW with Chinese labels; any other code is returned unchanged. For example,
         * "HIGH" gives "高收入" and "VIP" stays "VIP".
         */
        fun getEconomicPowerStr(): String {

            var str=economicPower ?: ""

            when(economicPower){
                "NOTHING"-> str="无"
                "HIGH" ->str="高收入"
                "MIDDLE" ->str="中等收入"
                "LOW"->str="低收入"
            }
            return str
        }

    }
}
