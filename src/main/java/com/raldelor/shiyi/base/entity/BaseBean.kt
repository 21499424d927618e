/*
 * Holds the common fields of a server response (signature, time, success marker, failure detail,
 * error code and flag) and carries them through an Android Parcel or Java serialization. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package com.raldelor.shiyi.base.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

open class BaseBean() : Parcelable, Serializable {
    var signatureInfo: String? = null

    var responseTime: String? = null

    var success: String? = null

    var failureDetail: String? = null

    var errorCode: String? = null

    var flag: String? = ""

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; swapping any two would
     * put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        signatureInfo = parcel.readString()
        responseTime = parcel.readString()
        success = parcel.readString()
        failureDetail = parcel.readString()
        errorCode = parcel.readString()
        flag = parcel.readString()
    }

    /**
     * True when success equals b ("success" by default) or "1"; a null success gives false.
     */
    fun isSuccess(b: String = "success"): Boolean {
        return success == b || success == "1"
    }

    fun isLoginAgain(): Boolean {
        return flag == "UNPASS"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(signatureInfo)
        parcel.writeString(responseTime)
        parcel.writeString(success)
        parcel.writeString(failureDetail)
        parcel.writeString(errorCode)
        parcel.writeString(flag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseBean> {
        override fun createFromParcel(parcel: Parcel): BaseBean {
            return BaseBean(parcel)
        }

        override fun newArray(size: Int): Array<BaseBean?> {
            return arrayOfNulls(size)
        }
    }
}
