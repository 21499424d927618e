/*
 * Groups send records under string keys in map, with a list of ContentBean entries per key. Each
 * entry keeps the raw sendStatus code, and sendStrStatus turns it into a display label each time
 * it is read.
 */
package com.raldelor.shiyi.bean.manager.msg

import com.raldelor.shiyi.base.entity.BaseBean

class MsgMassRecordBean:BaseBean() {
    var map: MutableMap<String, List<ContentBean>>? = null


    class ContentBean
    {
        var time:String? = null
        var sendTime:String? = null
        var senedNum:Int = 0
        var sendStatus:String? = null
        var templName:String? = null
        var sendStrStatus: String? = null
            get() {
                // I, T and F map to labels for sending, sent and failed. Any other value,
                // including null, is returned unchanged.
                when (sendStatus) {
                    "I" -> return "发送中"
                    "T" -> return "发送成功"
                    "F" -> return "发送失败"
                }
                return sendStatus
            }
    }
}
