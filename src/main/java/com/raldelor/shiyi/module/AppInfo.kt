package com.raldelor.shiyi.module

class AppInfo {

    companion object {
        private var instance: AppInfo? = null

        fun getInfo(): AppInfo {
            if (instance == null) {
                instance = AppInfo()
            }
            return instance!!
        }
    }

    private var userNo: String? = null

    fun setUserNo(userNo: String) {
        // Writes to the shared instance rather than this object, and does nothing until getInfo
        // has created it.
        instance?.userNo = userNo
    }

    fun getUserNo(): String {
        // Throws NullPointerException if no user number has been set yet.
        return instance?.userNo!!
    }

}
