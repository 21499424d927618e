/*
 * Holds app version data: a version string, its status, a download link and a force-update flag.
 */
package com.raldelor.shiyi.bean

import com.raldelor.shiyi.base.entity.BaseBean

class VersionBean: BaseBean() {
    var appVersion:String? = ""     //版本号
    var versionStatus:Any? = null   //版本状态
    var appUrl:String? = null       //下载链接
    var isForceUpdate:Int = 0       //是否强制更新
}
