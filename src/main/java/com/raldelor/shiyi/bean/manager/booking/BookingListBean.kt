package com.raldelor.shiyi.bean.manager.booking

import com.raldelor.shiyi.base.entity.BaseBean

class BookingListBean : BaseBean() {

    /**
     * headUrl : headUrl
     * name : name
     * createTime : 1555316563000
     * status : 0
     * projectName : projectName
     */

    var o: List<OBean>? = null

    class OBean {
        /**
         * The avatar field is headUrl here, not headimgurl as in the other booking beans.
         */
        var headUrl: String? = null //用户头像
        var name: String? = null //客户姓名
        var nickname: String? = null//用户昵称
        /**
         * Long, since sample times like 1555316563000 exceed Int.
         */
        var createTime: Long = 0 //创建时间
        var status: String? = null //预约状态
        var projectName: String? = ""//预约项目
        var bespeakNo: String? = ""// 预约编号
    }
}
