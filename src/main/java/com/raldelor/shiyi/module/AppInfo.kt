package com.raldelor.shiyi.module

class AppInfo {

    companion object {
        private var instance: AppInfo? = null

        val info: AppInfo get() {
            if (instance == null) {
                instance = AppInfo()
            }
            return instance!!
        }
    }

    private var mUserNo: String? = null

    var userNo: String
        set(userNo) {
            // Writes to the shared instance rather than this object, and does nothing until info
            // has created it.
            instance?.mUserNo = userNo
        }
        get() {
            // Throws NullPointerException if no user number has been set yet.
            return instance?.mUserNo!!
        }

}
