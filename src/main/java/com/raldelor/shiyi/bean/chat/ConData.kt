/*
 * Holds a nullable list of entries, each with type, untyped content and selection flag.
 */
package com.raldelor.shiyi.bean.chat

import com.raldelor.shiyi.base.entity.BaseBean

class ConData : BaseBean() {
    var o:List<data>?=null

    class data{

           var type :String?= null
           var content:Any?=null
           var typeSelect:Boolean=false

    }
}
