/*
 * Groups an optional list of text items with a menu type and selection flag.
 */
package com.raldelor.shiyi.bean.chat

class ConMsgDataBean {
        var texts:List<msgText>?=null
        var typeMenu:String?=null
        var typeMenuSelect:Boolean=false

    class msgText{
        var typeText:String?=null
    }
}
